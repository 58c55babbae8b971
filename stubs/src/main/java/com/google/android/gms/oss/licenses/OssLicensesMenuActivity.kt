// Stand-in for Google Play services' OSS licences screen (play-services-oss-licenses), which the Maven
// registry does not serve: written from the app's call. It lists the names of the app's libraries; no
// licence texts are fetched or shown.
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

class OssLicensesMenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.oss_license_title)
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(
                this@OssLicensesMenuActivity, android.R.layout.simple_list_item_1,
                resources.getStringArray(R.array.oss_library_names)
            )
        })
    }
}
