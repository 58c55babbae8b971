package courses.registration

import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.registrations.RegistrationsViewModel

class SwitchFacultyFunction(model: UsosViewModel<*>) :
    FunctionReferenceImpl(
        1,
        model,
        RegistrationsViewModel::class.java,
        "switchFacultyId",
        "switchFacultyId(I)V",
        0
    ),
    Function1<Int, Unit> {
    override fun invoke(facultyId: Int) {
        with(this.receiver as RegistrationsViewModel) {
            modelData.value?.copy(currentFacultyId = facultyId)?.let {
                modelData.value = it
                cacheModel(it)
            }
        }
    }
}
