/*
 * Queues notices first-in first-out and pushes the head to relay subscribers. The head stays
 * queued until deleteFirstElement runs, so that call must come before checkQueue or the same
 * notice is emitted again.
 */
package com.cyvitia.solitaire.layout.toasts.notice

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.LinkedList

object NoticeController {

    private val subjectNotice: PublishRelay<NoticeItem> = PublishRelay.create<NoticeItem>()
    private val noticeQueue = LinkedList<NoticeItem>()

    fun add(noticeItem: NoticeItem) {
        noticeQueue.add(noticeItem)

        // Only an item added to an empty queue is emitted here; later items wait for a checkQueue
        // call.
        if (noticeQueue.size == 1)
            checkQueue()
    }

    fun checkQueue() {
        if (noticeQueue.size >= 1)
            subjectNotice.accept(noticeQueue.first)
    }

    fun clearList() {
        noticeQueue.clear()
    }

    /**
     * The queue must be non-empty, because removeAt(0) on an empty LinkedList throws.
     */
    fun deleteFirstElement() {
        noticeQueue.removeAt(0)
    }

    fun subscribeNotice(consumer: Consumer<NoticeItem>): Disposable {
        return subjectNotice.subscribe(consumer)
    }
}
