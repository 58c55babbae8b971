/*
 * Row view that shows one user: a name on a colored background shape, a subtitle, a status line
 * and an optional round avatar. The constructor inflates user_info_view and keeps the name view's
 * background as a GradientDrawable so it can be recolored. bindUser then fills each view from a
 * UserModel and makes the whole row clickable through UserClickListener. Setting
 * imageLoadingDisabled before bindUser skips the avatar download.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import app.host.ActivityCallbacks
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import app.encoding.CharsetUtils
import listeners.UserClickListener
import model.UserModel
import app.calendar.FragmentNavigation
import pl.edu.velvaro.mobilny.R

class UserInfoView : RelativeLayout {
    private val backgroundShape: GradientDrawable
    val nameView: TextView
    val avatarView: ImageView
    val detailView: TextView
    val statusView: TextView
    var imageLoadingDisabled: Boolean = false

    constructor(context: Context, attr: AttributeSet?)
            : super(context, attr, 0) {
        LayoutInflater.from(context).inflate(R.layout.user_info_view, this)
        nameView = findViewById(R.id.user_name)
        avatarView = findViewById(R.id.avatar)
        detailView = findViewById(R.id.user_subtitle)
        statusView = findViewById(R.id.status)

        // The cast assumes that the layout gives user_name a GradientDrawable background; any
        // other drawable type would throw here.
        backgroundShape = nameView.background as GradientDrawable

        FragmentNavigation.setSelectableBackground(this, context, true)
    }

    fun bindUser(user: UserModel?, callbacks: ActivityCallbacks?) {
        // If the user or the callbacks are missing, nothing is bound and the view keeps its
        // previous content.
        if (context == null || user == null || callbacks == null) { return }
        val color = CharsetUtils.pickColor(context, user.colorKey)

        backgroundShape.setColor(color)
        nameView.text = user.displayName()

        val fullName = user.titles?.fullName
                ?: ""
        detailView.text = user.getSubtitle()
        // The status prefers the title's full name, with null treated as empty; otherwise it falls
        // back to the student or employee string, depending on the user's role.
        statusView.text = if (fullName.isNotEmpty()) {
            fullName
        } else if (user.isStudentRole) {
            resources.getString(R.string.student)
        } else {
            resources.getString(R.string.employee)
        }

        val photoLink = user.photos?.photo100x100
        // A null or empty link, or disabled loading, leaves avatarView untouched, so it keeps
        // whatever image it already had.
        if (photoLink != null && photoLink.isNotEmpty() && !imageLoadingDisabled) {
            // Build an image request for the avatar and enqueue it on the image loader
            val imageLoader = Coil.imageLoader(avatarView.context)
            val requestBuilder = ImageRequest.Builder(avatarView.context)
            requestBuilder.data(photoLink)
            requestBuilder.target(avatarView)
            requestBuilder.transformations(CircleCropTransformation())
            imageLoader.enqueue(requestBuilder.build())
        }

        setOnClickListener(UserClickListener(user, callbacks))
    }
}
