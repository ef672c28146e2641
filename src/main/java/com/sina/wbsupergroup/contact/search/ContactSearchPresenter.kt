/*
 * Drives the contact search screen. It fills one list adapter either with recent followers from
 * ContactModel or with network search results from ContactSearchModel. A tapped row becomes an
 * "@name " result for the host activity. Every model callback is posted to a main-looper Handler
 * before it touches the view, and destory nulls that Handler, so callbacks that arrive later are
 * dropped. A non-empty keyword from onSearch or onSearchAssociate starts a network search, and an
 * empty one from onSearchAssociate reloads recent contacts. bindView must run before start,
 * because start's load updates the adapter and the RecyclerView.
 */
package com.sina.wbsupergroup.contact.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.contact.adapter.ContactListAdapter
import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.contact.model.ContactBean
import com.sina.wbsupergroup.contact.model.ContactModel
import com.sina.wbsupergroup.contact.search.core.ContactSearchContract
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack
import com.sina.wbsupergroup.view.SearchBarView
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.KeyboardUtils
import com.sina.weibo.wcff.WeiboContext
import java.util.ArrayList

class ContactSearchPresenter(val context: WeiboContext, private val mView: ContactSearchContract.View) : ContactSearchContract.Presenter, ContactListAdapter.OnItemClickListener, SearchBarView.OnSearchInteractionListener {
    private val mModel: ContactSearchContract.Model
    /**
     * Holds the last non-empty keyword. While it is still null, onEditViewClicked shows the cached
     * recent contacts.
     */
    private var mKeyWord: String? = null
    private var mLifecycle: LifecycleOwner? = null
    internal val mRecentModel: ContactModel
    internal val mContactListAdapter: ContactListAdapter
    /**
     * Created in init and set to null in destory. Every callback checks it, so nothing is posted
     * after destruction.
     */
    internal var mMainHandler: Handler? = null
    /**
     * Attaches the shared adapter to the view's RecyclerView and registers this presenter as the
     * search bar listener. The returned view becomes the activity's content.
     */
    override fun bindView(parentView: ViewGroup?): View {
        val view = mView.bindView()
        val recycler = mView.getRecyclerView()!!
        recycler.adapter = mContactListAdapter
        mView.setOnSearchInteractionListener(this)
        return view!!
    }

    /**
     * Runs on ON_DESTROY through onDestory. It cancels the pending search task and removes every
     * queued runnable, so none of them reaches the view after destruction.
     */
    override fun destory() {
        mModel.clear()
        if (mMainHandler != null) {
            mMainHandler!!.removeCallbacksAndMessages(null)
            mMainHandler = null
        }
    }

    /**
     * Ignores the status it receives and always switches to EDIT. With no keyword yet, it shows
     * the recent contacts cached by reloadRecent, or the "nothing found" message if none are
     * cached.
     */
    override fun onEditViewClicked(status: SearchBarView.STATUS) {
        mView.setSearchBarStatus(SearchBarView.STATUS.EDIT)
        mView.showContent()
        if (TextUtils.isEmpty(mKeyWord)) {
            val contacts = mRecentModel.contacts
            if (contacts == null || contacts.isEmpty()) {
                showEmptyRetry()
            } else {
                mContactListAdapter.setContacts(contacts)
            }
        }
    }

    override fun onItemClick(contactBean: ContactBean) {
        val headStr = contactBean.title
        // Rows with a non-empty title do nothing when clicked.
        if (!TextUtils.isEmpty(headStr)) {
            return
        }

        //all result
        if (!TextUtils.isEmpty(contactBean.bottomText)) {
            val bundle = Bundle()
            bundle.putString("keyword", mKeyWord)
            Router.getInstance()
                    .build("/contact/search/all")
                    .requestCode(1002)
                    .with(bundle)
                    .navigation(context)
            return
        }
        val screen_name: String
        // isHasAt rows take the name from highheightWord, and other rows take it from the user
        // info's screenName.
        if (contactBean.isHasAt) {
            screen_name = contactBean.highheightWord!!
        } else {
            val jsonUserInfo = contactBean.jsonUserInfo
            screen_name = jsonUserInfo!!.screenName
        }
        val intent = Intent()
        // For example, the screen name "bob" gives the extra "@bob ".
        intent.putExtra("contact", "@$screen_name ")
        val activity = context.activity
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Empty submissions are ignored. The bar is switched to DONE only after the search has been
     * scheduled.
     */
    override fun onSearch(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        mKeyWord = keyword
        searchContact()
        mView.setSearchBarStatus(SearchBarView.STATUS.DONE)
    }

    override fun onSearchAssociate(keyword: String) {
        if (!TextUtils.isEmpty(keyword)) {
            mKeyWord = keyword
            searchContact()
        } else {
            // Clearing the keyword shows recent contacts again, but mKeyWord keeps its previous
            // value.
            reloadRecent()
        }
    }

    private fun searchContact() {
        // The model cancels an earlier search that has not finished, so the latest keyword is
        // the one searched. A pending recent-contacts load is cancelled too, so its late result
        // can't replace the search results.
        mRecentModel.clear()
        // ContactSearchModel schedules the task 150 ms later on a LOW_IO queue. A new call within
        // that window cancels the earlier task, so fast typing sends only the latest keyword.
        mModel.searchContactsFromNet(mKeyWord, object : CallBack<CardContact?> {
            override fun onSuccess(data: CardContact?) {
                if (mMainHandler == null) {
                    return
                }
                mMainHandler!!.post(Runnable {
                    // A null response and an empty contact list both end in showEmptyRetry, which
                    // clears the adapter and shows the "nothing found" text.
                    if (data == null) {
                        showEmptyRetry()
                        return@Runnable
                    }
                    val contacts = data.contactArray
                    if (contacts == null || contacts.isEmpty()) {
                        showEmptyRetry()
                    } else {
                        mView.showContent()
                        mContactListAdapter.setContacts(contacts)
                        val recycler = mView.getRecyclerView()!!
                        // Scrolls back to the first row, so new results are not shown from the old
                        // scroll position.
                        recycler.smoothScrollToPosition(0)
                    }
                })
            }

            override fun onStart() {
                if (mMainHandler == null) {
                    return
                }
                mMainHandler!!.post(Runnable { mView.showLoading() })
            }

            override fun onError(e: Throwable) {
                if (mMainHandler == null) {
                    return
                }
                mMainHandler!!.post(Runnable {
                    // Clears the list, so stale rows do not stay under the error message.
                    mContactListAdapter.setContacts(ArrayList())
                    mView.showError(context.activity.getString(R.string.something_wrong))
                })
            }

            // A search is cancelled only by a newer search or by destory. The newer search updates
            // the screen itself, so nothing is done here.
            override fun onCancelled() {
            }
        })
    }

    override fun getLifeCycle(): LifecycleOwner {
        return mLifecycle!!
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        destory()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        KeyboardUtils.hideSoftInput(context.activity)
    }

    override fun reload() {
        // Reruns the search with the current mKeyWord; the keyword is not cleared first.
        searchContact()
    }

    override fun reloadRecent() {
        // A successful non-empty load is cached in mRecentModel.contacts, which onEditViewClicked
        // reuses without another request.
        mRecentModel.getFollowersFromNet(object : CallBack<CardContact?> {
            override fun onSuccess(data: CardContact?) {
                if (mMainHandler == null) {
                    return
                }
                mMainHandler!!.post(Runnable {
                    mView.showContent()
                    if (data == null) {
                        showEmptyRetry()
                        return@Runnable
                    }
                    val contacts = data.contactArray
                    if (contacts == null || contacts.isEmpty()) {
                        showEmptyRetry()
                    } else {
                        // Only a non-empty list is cached, so an empty response keeps the previous
                        // cache.
                        mRecentModel.contacts = contacts
                        mContactListAdapter.setContacts(contacts)
                        val recycler = mView.getRecyclerView()!!
                        recycler.smoothScrollToPosition(0)
                    }
                })
            }

            override fun onStart() {
                if (mMainHandler == null) {
                    return
                }
                mMainHandler!!.post(Runnable { mView.showLoading() })
            }

            override fun onError(e: Throwable) {
                if (mMainHandler == null) {
                    return
                }
                mMainHandler!!.post(Runnable {
                    mContactListAdapter.setContacts(ArrayList())
                    mView.showError(context.activity.getString(R.string.something_wrong))
                })
            }

            // A recent load is cancelled only when a newer load or a search replaces it, so, as
            // for a search, nothing is shown.
            override fun onCancelled() {
            }
        })
    }

    /**
     * Saves nothing, so the keyword and any results are not restored after the activity is
     * recreated.
     */
    override fun saveSate(outState: Bundle) {}
    override fun setLifeCycle(owner: LifecycleOwner) {
        mLifecycle = owner
    }

    /**
     * The bundle is ignored, and the first list shown is always the recent contacts.
     */
    override fun start(bundle: Bundle?) {
        reloadRecent()
    }

    /**
     * Shared by the empty search, empty recent list and null response cases. It clears the adapter
     * before showing the search_nothing string.
     */
    fun showEmptyRetry() {
        mContactListAdapter.setContacts(ArrayList())
        mView.showError(context.activity.getString(R.string.search_nothing))
    }

    /**
     * The Handler is bound to the main looper whatever thread builds the presenter, so posted
     * runnables always run on the UI thread.
     */
    init {
        mModel = ContactSearchModel(context)
        mRecentModel = ContactModel(context)
        mContactListAdapter = ContactListAdapter(context.activity)
        mContactListAdapter.setOnItemClickListener(this)
        val looper = Looper.getMainLooper()
        mMainHandler = Handler(looper)
    }
}
