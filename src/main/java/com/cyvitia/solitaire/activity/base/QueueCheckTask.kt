/*
 * Shared Runnable, posted by BaseSocketActivity after resume, that makes NoticeController check
 * its queue.
 */
package com.cyvitia.solitaire.activity.base

import com.cyvitia.solitaire.layout.toasts.notice.NoticeController

internal class QueueCheckTask private constructor() : Runnable {

  override fun run() {
    NoticeController.checkQueue()
  }

  companion object {
    val instance = QueueCheckTask()
  }
}
