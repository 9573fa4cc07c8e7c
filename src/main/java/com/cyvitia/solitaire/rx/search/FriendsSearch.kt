/*
 * Turns typing in a search field into a stream of query strings and swaps the nearby icon between
 * a search glyph and a clear glyph. fromEditText attaches a watcher to the field and returns the
 * one shared subject, so every field passed in feeds the same stream.
 */
package com.cyvitia.solitaire.rx.search

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class FriendsSearch {
    /**
     * A BehaviorSubject replays the latest query to each new subscriber, so an observer that
     * subscribes late still gets the current text.
     */
    val subject: BehaviorSubject<String> = BehaviorSubject.create()

    fun fromEditText(editText: EditText, imageView: ImageView): Observable<String> {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The query is published before the icon changes, on every edit, including
                // deletions down to an empty field.
                subject.onNext(editable.toString())
                // A non-empty field shows the enabled clear icon; an empty one shows the disabled
                // search icon.
                if (editable != null && editable.isNotEmpty()) {
                    imageView.setImageResource(R.drawable.friends_search_close_icon)
                    imageView.enable()
                } else {
                    imageView.setImageResource(R.drawable.friends_search_icon)
                    imageView.disable()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        return subject
    }
}
