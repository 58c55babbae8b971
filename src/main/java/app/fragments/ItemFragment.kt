package app.fragments

/** A screen that can reload its data ([MultiClickListener][app.ui.listeners.MultiClickListener]'s retry). */
typealias ItemFragment = pl.edu.velvaro.mobilny.base.UsosFragment<*, *>
