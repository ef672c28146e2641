/*
 * Hosts the contact search screen, built from ContactSearchView and ContactSearchPresenter, and
 * passes on a pick made on the full-result screen. onCreate links the view and presenter and sets
 * the content view from bindView. It registers the presenter as a lifecycle observer and only then
 * calls start, which loads recent contacts.
 */
package com.sina.wbsupergroup.contact.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sina.wbsupergroup.foundation.business.base.MVPLCActivity

class ContactSearchActivity : MVPLCActivity() {
    private var mContactSearchPresenter: ContactSearchPresenter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 1002 is the request code the presenter uses when it routes to "/contact/search/all".
            // That result is forwarded unchanged, and this screen closes too, so the mention
            // reaches this activity's own caller.
            if (requestCode == 1002) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = ContactSearchView(this)
        mContactSearchPresenter = ContactSearchPresenter(this, view)
        // The view and the presenter each hold the other, so this link must exist before bindView
        // is called.
        view.setPresenter(mContactSearchPresenter)
        setContentView(mContactSearchPresenter!!.bindView(null))
        presenter = mContactSearchPresenter
        // Without this registration, the presenter's ON_PAUSE and ON_DESTROY handlers would never
        // run, and destory would never cancel the search or drop queued callbacks.
        lifecycle.addObserver(mContactSearchPresenter!!)
        mContactSearchPresenter!!.start(savedInstanceState)
    }

    override fun getUICode(): String {
        return "30000280"
    }
}
