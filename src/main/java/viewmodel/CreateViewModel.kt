package viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.ListModel
import app.ui.ViewModelLookup.obtainViewModel
import kotlin.reflect.KClass
import pl.edu.velvaro.mobilny.base.UsosViewModel

/** The view model of [kClass] for [arguments] in the activity's store: the one the screen opened with them uses. */
fun <M : ListModel, T : UsosViewModel<M>> createViewModel(fragment: Fragment, kClass: KClass<T>, arguments: Bundle): T =
    fragment.obtainViewModel(kClass, arguments)
