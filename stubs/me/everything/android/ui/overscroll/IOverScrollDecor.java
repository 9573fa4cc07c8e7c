// Stand-in for overscroll-decor's me.everything.android.ui.overscroll.IOverScrollDecor (Maven
// Central serves overscroll-decor only for androidx, and this app uses the support RecyclerView).
package me.everything.android.ui.overscroll;

/**
 * Only detach is declared; the library's interface also has state and update listener setters.
 */
public interface IOverScrollDecor {
    void detach();
}
