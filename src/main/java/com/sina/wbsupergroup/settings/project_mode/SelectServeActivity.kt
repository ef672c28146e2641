/*
 * Lets the user edit two server base URLs, one in each text field, each with its own list of
 * earlier URLs shown under it. A HistoryAdapter per field loads its list from SharedPreferences as
 * JSON and saves it back after every change. Tapping a history row copies its text into the
 * matching field, and its remove icon deletes that entry. Confirming the dialog moves both texts
 * to the front of their lists, passes them to ConfigManagerCenter.setNetURL and leaves the screen.
 */
package com.sina.wbsupergroup.settings.project_mode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.wcff.config.ConfigManagerCenter

class SelectServeActivity : ProjectTitleActivity() {
    companion object {
        /**
         * Each name is used three ways: as the SharedPreferences file for its history, as the key
         * in the map given to setNetURL, and as the type that decides which field an adapter
         * fills.
         */
        private val SP_NAME = "chaohua_serve"
        private val SP_NAME_MAPI = "mapi_serve"
    }

    private lateinit var editText: EditText
    private lateinit var editTextMapi: EditText
    private lateinit var adapter: HistoryAdapter
    private lateinit var adapterMapi: HistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_serve_layout)
        titleTv.text = "选择服务器"
        rightTv.visibility = View.VISIBLE
        rightTv.text = "完成"
        editText = findViewById(R.id.edit_text)
        editTextMapi = findViewById(R.id.edit_text2)
        val listView: ListView = findViewById(R.id.history_list)
        val listView2: ListView = findViewById(R.id.history_list2)
        // 历史记录
        adapter = HistoryAdapter(SP_NAME)
        adapterMapi = HistoryAdapter(SP_NAME_MAPI)
        listView.adapter = adapter
        listView2.adapter = adapterMapi
        // The fields start from the URLs stored locally under the same keys that setNetURL
        // receives below.
        editText.setText(ConfigManagerCenter.getInstance().getNetURLFromLocal(SP_NAME))
        editText.setSelection(editText.getText().length)
        editTextMapi.setText(ConfigManagerCenter.getInstance().getNetURLFromLocal(SP_NAME_MAPI))
        editTextMapi.setSelection(editTextMapi.getText().length)
        rightTv.setOnClickListener {
            // Only the first field must be non-empty; the second field's text is saved as it is,
            // even when empty.
            if (editText.getText().toString().length == 0) return@setOnClickListener
            AlertDialog.Builder(this).setTitle("确定要更改？")
                    .setNegativeButton("再想想") { dialog, _ ->
                        dialog.dismiss()
                    }.setPositiveButton("更改") { dialog, which ->
                        adapter.addData(editText.getText().toString())
                        adapterMapi.addData(editTextMapi.getText().toString())
                        val urlMap: MutableMap<String, String> = HashMap()
                        urlMap[SP_NAME] = editText.getText().toString()
                        urlMap[SP_NAME_MAPI] = editTextMapi.getText().toString()
                        ConfigManagerCenter.getInstance().setNetURL(urlMap)
                        onBackPressed()
                    }.create().show()
        }

    }

    inner class HistoryAdapter(val mType: String) : BaseAdapter() {

        var data: ArrayList<String> = ArrayList()

        /**
         * An empty stored list is seeded with two defaults for the two known types and saved at
         * once. Any other type stays empty, and writeToSP then writes nothing.
         */
        init {
            val strs: ArrayList<String> = readFromSP(mType)
            if (strs.isEmpty()) {
                if (SP_NAME == mType) {
                    data.add("https://chaohua.weibo.cn")
                    data.add("http://chaohua.weibo.cn")
                } else if (SP_NAME_MAPI == mType) {
                    data.add("https://api.weibo.cn")
                    data.add("http://api.weibo.cn")
                }
                writeToSP(mType)
            } else data = strs
        }


        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): String {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var resultView: View

            val holder: ViewHolder
            // The click listener is set only when a row is inflated. It reads the text through the
            // tag, so a reused row fills in whatever URL it currently shows.
            if (convertView == null) {
                resultView = LayoutInflater.from(this@SelectServeActivity).inflate(R.layout.serve_history_item_layout, parent, false)
                resultView.setOnClickListener {
                    when (mType) {
                        SP_NAME -> {
                            editText.setText((it.getTag() as ViewHolder).historyText.text.toString())
                            editText.setSelection(editText.getText().length)
                        }
                        SP_NAME_MAPI -> {
                            editTextMapi.setText((it.getTag() as ViewHolder).historyText.text.toString())
                            editTextMapi.setSelection(editTextMapi.getText().length)
                        }
                    }
                }
                holder = ViewHolder(resultView)
                resultView.setTag(holder)
            } else {
                resultView = convertView
                holder = resultView.getTag() as ViewHolder
            }

            holder.historyText.setText(data[position])

            return resultView
        }

        /**
         * The remove listener reads historyText when it is clicked, so it removes the entry the
         * row shows at that moment, not the one it was first built for.
         */
        inner class ViewHolder(itemView: View) {
            val historyText: TextView = itemView.findViewById(R.id.serve_history_text)

            init {
                val removeImg: ImageView = itemView.findViewById(R.id.remove_serve_history_img)
                removeImg.setOnClickListener {
                    removeData(historyText.text.toString())
                }
            }
        }

        /**
         * Removes the first equal entry. If the list becomes empty, writeToSP returns early and
         * the previously stored JSON stays as it was.
         */
        fun removeData(url: String?) {
            data.remove(url)
            notifyDataSetChanged()
            writeToSP(mType)
        }

        /**
         * Moves url to the front with no duplicates. For example, adding b to [a,b,c] removes it
         * to give [a,c], reverses to [c,a], appends to [c,a,b] and reverses to [b,a,c].
         */
        fun addData(url: String) {
            if (data.contains(url)) {
                data.remove(url)
            }
            if (!data.isEmpty())
                data.reverse()
            data.add(url)
            data.reverse()
            notifyDataSetChanged()
            writeToSP(mType)
        }

        private fun readFromSP(type: String): ArrayList<String> {
            val sp = getSharedPreferences(type, Context.MODE_PRIVATE)
            val strs: ArrayList<String> = ArrayList()
            // The whole list is stored as one JSON array under "p_h". The value is null when
            // nothing has been saved yet.
            val string = sp.getString("p_h", null)
            if (string != null) {
                return Gson().fromJson<ArrayList<String>>(string, object : TypeToken<List<String>>() {
                }.type)
            }
            return strs
        }

        private fun writeToSP(type: String) {
            if (data.isEmpty()) return
            val sp = getSharedPreferences(type, Context.MODE_PRIVATE)
            val editor = sp.edit()
            val gson = Gson()
            // clear drops every key in this preferences file before the list is written back.
            editor.clear()
            val json = gson.toJson(data)
            editor.putString("p_h", json)
            editor.apply()
        }
    }
}
