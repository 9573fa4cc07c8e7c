/*
 * Fills the six fixed purchase blocks of a resource shop page with one shop's item data, and
 * refills them while subscribed. subscribe listens to the preference key get_info_inapps. Each
 * time it emits, the in-app data is read again through UserData, the chosen shop's list is sorted
 * by pos with one of the nested comparators, and the first six items are written into the
 * activity's views. The disposable kept between subscribe and unSubscribe is the only shared
 * state, and unSubscribe has to follow subscribe to stop the redraws.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setBonus
import com.cyvitia.solitaire.extensions.setPrice
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.PurchaseItem
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Comparator

/**
 * Binds one activity to one shop. The shop must be exactly Chips Shop, Magic Shop or Gems Shop;
 * any other value leaves the blocks untouched.
 */
class GetInfoResourcesPurchasesSubscription(private val activity: Activity, private val shop: String) {

    /**
     * Set by subscribe and disposed by unSubscribe. It is null until subscribe runs, so calling
     * unSubscribe earlier does nothing.
     */
    private var disposable: Disposable? = null

    /**
     * The redraw runs once for each value the preference observable emits, so the blocks follow
     * later writes under that key.
     */
    fun subscribe() {
        disposable = SharedPreferencesUtil
                .getInstance(activity).rxSharedPreferencesUtil.getString("get_info_inapps").asObservable()
                // Posted, so the views looked up on the activity are this page's, not those of the page it replaces.
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String>{
            // The emitted string is not parsed here. The body takes its data from UserData, so the
            // blocks show whatever UserData returns at that moment.
            override fun accept(t: String) {
                // Stays null when the shop name matches no branch or that shop's list is null, and
                // then nothing is drawn.
                var listPurchase: List<PurchaseItem>? = null
                // If UserData returns null, the whole redraw is skipped and the views keep their
                // previous text.
                UserData.getGetInfoInAppsData(activity)?.let {
                    // Branches are chosen by exact, case-sensitive string equality with the shop
                    // passed to the constructor.
                    when(shop) {
                        "Chips Shop" -> {
                            // sortedWith returns a new list in ascending pos order and leaves the
                            // source list unchanged. For example, items with pos 3, 1, 2 come out
                            // as 1, 2, 3 and fill blocks one to three in that order.
                            listPurchase = it.chips?.sortedWith(ChipsPurchaseComparator())
                        }
                        "Magic Shop" -> {
                            listPurchase = it.magic?.sortedWith(MagicPurchaseComparator())
                        }
                        "Gems Shop" -> {
                            listPurchase = it.gems?.sortedWith(GemsPurchaseComparator())
                        }
                    }
                    // Blocks are filled by the fixed indices 0 to 5, so the list must hold at
                    // least six items. With fewer, get throws IndexOutOfBoundsException partway
                    // through, after the earlier blocks were already written. Items past the sixth
                    // are never shown.
                    listPurchase?.let {
                        //firstBlock
                        if (it[0].badge == 0) {
                            // A badge of 0 shows a single count, the total, then blanks the
                            // nominal and total fields and hides the badge. Blanking matters
                            // because the same views may still hold a badged item's text from an
                            // earlier emission. If prize is null, toString on the null total
                            // yields the text null.
                            activity.findViewById<TextView>(R.id.resourcesShopFirstBlockCountTv).text = it[0].prize?.total.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopFirstBlockNominalCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopFirstBlockTotalCountTv).text = ""
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopFirstBlockBadge).gone()
                        } else {
                            // Any non-zero badge takes this branch, not just 1. The plain count is
                            // blanked, nominal and total are shown side by side, and the badge
                            // view gets the bonus through setBonus.
                            activity.findViewById<TextView>(R.id.resourcesShopFirstBlockCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopFirstBlockNominalCountTv).text = it[0].prize?.nominal.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopFirstBlockTotalCountTv).text = it[0].prize?.total.toString()
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopFirstBlockBadge).visible()
                            activity.findViewById<TextView>(R.id.resourcesShopFirstBlockBadgeTv).setBonus(it[0].prize?.bonus)
                        }
                        //secondBlock
                        if (it[1].badge == 0) {
                            // The second to sixth blocks repeat the first block's rule against
                            // their own view ids, so a change to the badge layout has to be made
                            // in all six.
                            activity.findViewById<TextView>(R.id.resourcesShopSecondBlockCountTv).text = it[1].prize?.total.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopSecondBlockTotalCountTv).text = ""
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopSecondBlockBadge).gone()
                        } else {
                            activity.findViewById<TextView>(R.id.resourcesShopSecondBlockCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopSecondBlockNominalCountTv).text = it[1].prize?.nominal.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopSecondBlockTotalCountTv).text = it[1].prize?.total.toString()
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopSecondBlockBadge).visible()
                            activity.findViewById<TextView>(R.id.resourcesShopSecondBlockBadgeTv).setBonus(it[1].prize?.bonus)
                        }
                        //thirdBlock
                        if (it[2].badge == 0) {
                            activity.findViewById<TextView>(R.id.resourcesShopThirdBlockCountTv).text = it[2].prize?.total.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopThirdBlockNominalCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopThirdBlockTotalCountTv).text = ""
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopThirdBlockBadge).gone()
                        } else {
                            activity.findViewById<TextView>(R.id.resourcesShopThirdBlockCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopThirdBlockNominalCountTv).text = it[2].prize?.nominal.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopThirdBlockTotalCountTv).text = it[2].prize?.total.toString()
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopThirdBlockBadge).visible()
                            activity.findViewById<TextView>(R.id.resourcesShopThirdBlockBadgeTv).setBonus(it[2].prize?.bonus)
                        }
                        //forthBlock
                        if (it[3].badge == 0) {
                            activity.findViewById<TextView>(R.id.resourcesShopForthBlockCountTv).text = it[3].prize?.total.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopForthBlockNominalCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopForthBlockTotalCountTv).text = ""
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopForthBlockBadge).gone()
                        } else {
                            activity.findViewById<TextView>(R.id.resourcesShopForthBlockCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopForthBlockNominalCountTv).text = it[3].prize?.nominal.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopForthBlockTotalCountTv).text = it[3].prize?.total.toString()
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopForthBlockBadge).visible()
                            activity.findViewById<TextView>(R.id.resourcesShopForthBlockBadgeTv).setBonus(it[3].prize?.bonus)
                        }
                        //fifthBlock
                        if (it[4].badge == 0) {
                            activity.findViewById<TextView>(R.id.resourcesShopFifthBlockCountTv).text = it[4].prize?.total.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopFifthBlockNominalCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopFifthBlockTotalCountTv).text = ""
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopFifthBlockBadge).gone()
                        } else {
                            activity.findViewById<TextView>(R.id.resourcesShopFifthBlockCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopFifthBlockNominalCountTv).text = it[4].prize?.nominal.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopFifthBlockTotalCountTv).text = it[4].prize?.total.toString()
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopFifthBlockBadge).visible()
                            activity.findViewById<TextView>(R.id.resourcesShopFifthBlockBadgeTv).setBonus(it[4].prize?.bonus)
                        }
                        //sixthBlock
                        if (it[5].badge == 0) {
                            activity.findViewById<TextView>(R.id.resourcesShopSixthBlockCountTv).text = it[5].prize?.total.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopSixthBlockNominalCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopSixthBlockTotalCountTv).text = ""
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopSixthBlockBadge).gone()
                        } else {
                            activity.findViewById<TextView>(R.id.resourcesShopSixthBlockCountTv).text = ""
                            activity.findViewById<TextView>(R.id.resourcesShopSixthBlockNominalCountTv).text = it[5].prize?.nominal.toString()
                            activity.findViewById<TextView>(R.id.resourcesShopSixthBlockTotalCountTv).text = it[5].prize?.total.toString()
                            activity.findViewById<ConstraintLayout>(R.id.resourcesShopSixthBlockBadge).visible()
                            activity.findViewById<TextView>(R.id.resourcesShopSixthBlockBadgeTv).setBonus(it[5].prize?.bonus)
                        }
                        // Prices are set on all six buttons whatever the badge, in the same sorted
                        // order, so block n's button belongs to item n.
                        activity.findViewById<TextView>(R.id.resourcesShopFirstBlockButtonTv).setPrice(it[0].price)
                        activity.findViewById<TextView>(R.id.resourcesShopSecondBlockButtonTv).setPrice(it[1].price)
                        activity.findViewById<TextView>(R.id.resourcesShopThirdBlockButtonTv).setPrice(it[2].price)
                        activity.findViewById<TextView>(R.id.resourcesShopForthBlockButtonTv).setPrice(it[3].price)
                        activity.findViewById<TextView>(R.id.resourcesShopFifthBlockButtonTv).setPrice(it[4].price)
                        activity.findViewById<TextView>(R.id.resourcesShopSixthBlockButtonTv).setPrice(it[5].price)
                    }
                }
            }
        })
    }

    /**
     * Until this runs, the consumer keeps a reference to the activity and keeps writing to its
     * views on every emission.
     */
    fun unSubscribe() {
        disposable?.dispose()
    }

    /**
     * Orders items by ascending pos using compareValues, which places a null pos before any
     * non-null one. Both arguments are cast to PurchaseItem, so sorting any other element type
     * throws ClassCastException.
     */
    class ChipsPurchaseComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as PurchaseItem).pos, (o2 as PurchaseItem).pos)
        }
    }

    /**
     * Same ordering and cast as ChipsPurchaseComparator, used here for the Magic Shop list.
     */
    class MagicPurchaseComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as PurchaseItem).pos, (o2 as PurchaseItem).pos)
        }
    }

    /**
     * Same ordering and cast again, used for the Gems Shop list.
     */
    class GemsPurchaseComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as PurchaseItem).pos, (o2 as PurchaseItem).pos)
        }
    }
}
