/*
 * A person row that shows an avatar, a full name, a subtitle and an optional mail button for one
 * UserModel. bindUser stores the user and fills the layout from it. The avatar is either a remote
 * photo loaded through Coil with a circle crop or a coloured initials badge. The click setters
 * wrap the caller's callback in listener classes that are given this view.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import binding.PersonBinding
import app.calendar.GenderedStringRes
import app.calendar.getGenderedString
import utils.lazyDelegate
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import app.encoding.CharsetUtils
import app.views.ImageVisibilityProperty
import listeners.PersonClickListener
import listeners.PhoneClickListener
import model.UserModel
import pl.edu.velvaro.mobilny.R

class PersonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs, 0) {

    private val binding = PersonBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, false)

    init {
        addView(binding.root)
    }

    fun setOnMailClickListener(listener: (UserModel) -> Unit) {
        binding.imageButtonUserMail.setOnClickListener(PhoneClickListener(0, listener, this))
    }

    fun setOnPersonClickListener(listener: (UserModel) -> Unit) {
        binding.root.setOnClickListener(PersonClickListener(0, listener, this))
    }

    fun setTextColor(color: Int) {
        for (view in arrayOf(binding.nameText, binding.subtitleText)) {
            view.setTextColor(color)
        }
    }

    var user: UserModel? = null

    var isUserMailVisible: Boolean by lazyDelegate { ImageVisibilityProperty(binding.imageButtonUserMail) }

    fun bindUser(user: UserModel, subtitle: String? = null) {
        val u = binding
        this.user = user
        val photos = user.photos
        val url50 = photos?.photo50x50
        // A missing photo URL, or one beginning with blank-, falls back to initials. The initials
        // background must be a GradientDrawable for the cast to succeed.
        if (url50 == null || url50.startsWith("blank-")) {
            with (u.initialsText.background as GradientDrawable) {
                setColor(CharsetUtils.pickColor(context, user.colorKey))
            }
            u.initialsText.text = user.initials()
            u.circleImageViewUser.visibility = View.INVISIBLE
        } else {
            run {
                val target = u.circleImageViewUser
                val loader = Coil.imageLoader(target.context)
                val request = ImageRequest.Builder(target.context)
                    .apply {
                        data(url50)
                        this.target(target)
                        transformations(CircleCropTransformation())
                    }
                    .build()
                loader.enqueue(request)
            }
            u.circleImageViewUser.visibility = View.VISIBLE
        }
        u.imageButtonUserMail.visibility = if (!user.mailAvailable) GONE else VISIBLE
        // Null parts are dropped, so a user with only a last name shows just that name with no
        // leading space.
        u.nameText.text = listOfNotNull(user.firstName, user.lastName).joinToString(" ")
        // Order of precedence: the given subtitle, then the title's full name, then, for
        // displayType 2, either the non-blank nickname in the gendered format or the gendered
        // default name. Any other displayType leaves the text empty.
        u.subtitleText.text = subtitle ?: user.titles?.fullName ?:
            when (user.displayType) {
                2 -> user.nickname?.takeIf {
                    it.isNotBlank()
                }?.let {
                    context.getString(FORMATTED_NAME_RES.select(user), it)
                } ?: context.getGenderedString(user, DEFAULT_NAME_RES)
                else -> null
            }
    }

    companion object {
        /**
         * Male and female string resource pairs, chosen per user when the subtitle for displayType
         * 2 is built.
         */
        private val DEFAULT_NAME_RES = GenderedStringRes(
            R.string.format_normal_name_male,
            R.string.format_normal_name_female
            )
        private val FORMATTED_NAME_RES = GenderedStringRes(
            R.string.format_user_name_male,
            R.string.format_user_name_female
            )
    }
}
