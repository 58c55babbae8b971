/*
 * Declares a closed catalogue of feature flags as singleton objects, each carrying the lowest
 * server API version it needs, a config flag and a predicate on the user. The three sealed
 * branches differ mainly in how they build name. Module uses the object's simple name.
 * ModuleElement and ApiField join the last two segments, so the plain holder object becomes the
 * prefix. Callers pass a feature to runIfEnabled, which leaves the decision to
 * FeaturesChecker.isEnabled. ApiField also carries the response field names tied to its version.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.text.TextUtils
import java.io.Serializable
import model.UserModel
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion

/**
 * userRequirements receives a nullable user, so each predicate decides what a missing user means.
 * Every explicit predicate below rejects null, while the default { true } accepts it.
 */
sealed class Feature(
  val minApiVersion: ApiVersion,
  val isDisabledInConfig: Boolean,
  val userRequirements: (UserModel?) -> Boolean
) : Serializable {

  abstract val name: String

  /**
   * The default user comes from UserModel.current() on each call, not once. The result has type
   * T?, so a block that itself returns null looks the same as a disabled feature.
   */
  fun <T> runIfEnabled(
    user: UserModel? = UserModel.current(),
    block: () -> T
  ) = if (FeaturesChecker.isEnabled(this, user)) block() else null

  /**
   * In the base initializer, this::class is the runtime object, so the name comes from the
   * subclass. qualifiedName is non-null here because each subclass is a named object.
   */
  sealed class Module(
    minApiVersion: ApiVersion = ApiVersion("6.4.0.0-0"),
    isDisabledInConfig: Boolean = false,
    userRequirements: (UserModel?) -> Boolean = { true }
  ) : Feature(minApiVersion, isDisabledInConfig, userRequirements) {
    // Simple class name, e.g. "Grades"
    override val name: String = this::class.qualifiedName!!.split('.').last()

    // Requires a user whose studentStatus and employeeRoles add up to more than zero. For example,
    // 0 and 1 passes, but 0 and 0 fails.
    object News : Module(
      minApiVersion = ApiVersion("6.4.0.0-0"),
      isDisabledInConfig = false,
      userRequirements = { user -> user != null && user.studentStatus + user.employeeRoles > 0 }
    )

    object Timetable : Module(
      isDisabledInConfig = false
    )

    object UsefulInfo : Module(
      isDisabledInConfig = false
    )

    // The safe call gives null for a missing user, and null == true is false, so no user means no
    // access.
    object Grades : Module(
      isDisabledInConfig = false,
      userRequirements = { user -> user?.hasStudentAccess() == true }
    )


    object Groups : Module(
      isDisabledInConfig = false
    )

    object Map : Module(
      isDisabledInConfig = false
    )

    // Leaves isDisabledInConfig at its false default. It needs a user with employeeRoles above
    // zero.
    object Attendance : Module(
      minApiVersion = ApiVersion("6.7.2.0-4"),
      userRequirements = { user -> user != null && user.employeeRoles > 0 }
    )

    object WelraNor : Module(
      minApiVersion = ApiVersion("6.5.0.0-1"),
      userRequirements = { user -> user != null && user.employeeRoles > 0 }
    )

    object EmployeeSurveys : Module(
      minApiVersion = ApiVersion(""),
      userRequirements = { user -> user != null && user.employeeRoles != 0 }
    )

    object Payments : Module(
      minApiVersion = ApiVersion(""),
      userRequirements = { user -> user?.hasStudentAccess() == true }
    )

    object Protocols : Module(
      minApiVersion = ApiVersion(""),
      userRequirements = { user -> user != null && user.employeeRoles > 0 }
    )

    object AdministrativeDocuments : Module(
      minApiVersion = ApiVersion("6.6.1.0-2"),
      userRequirements = { user -> user?.hasStudentAccess() == true }
    )

    object EId : Module(
      isDisabledInConfig = false
    )

    // Takes all three defaults: the base minimum version, not disabled in config, and a predicate
    // that accepts any user, even null.
    object UsosMail : Module()

    // Only a studentStatus of exactly 2 passes. A null user compares null with 2 and fails.
    object MCitizen : Module(
      minApiVersion = ApiVersion("6.5.1.0-4"),
      userRequirements = { user -> user?.studentStatus == 2 }
    )

    object Buildings : Module(
      minApiVersion = ApiVersion("6.5.2.0-9"),
      isDisabledInConfig = false
    )

    object Calendar : Module(
      minApiVersion = ApiVersion(""),
      isDisabledInConfig = false
    )

    object Registrations : Module(
      isDisabledInConfig = true,
      userRequirements = { user -> user?.hasStudentAccess() == true }
    )

    object Tests : Module(
      minApiVersion = ApiVersion(""),
      userRequirements = { user -> user?.hasStudentAccess() == true }
    )

    object Surveys : Module(
      minApiVersion = ApiVersion(""),
      userRequirements = { user -> user?.hasStudentAccess() == true }
    )

    object QrScanner : Module(
      isDisabledInConfig = true
    )

    object Theses : Module(
      minApiVersion = ApiVersion(""),
      isDisabledInConfig = false
    )

    // Although qualified as Feature.Module, it extends the same class as its siblings, so its name
    // is still "NotificationsTest".
    object NotificationsTest : Feature.Module(minApiVersion = ApiVersion("7.0.3.0-1"))
  }

  /**
   * Uses the same defaults as Module and differs only in naming. Holders such as News and Calendar
   * are plain objects, not features, and supply the first name segment. For example,
   * ModuleElement.News.Wordpress is named "News.Wordpress".
   */
  sealed class ModuleElement(
    minApiVersion: ApiVersion = ApiVersion("6.4.0.0-0"),
    isDisabledInConfig: Boolean = false,
    userRequirements: (UserModel?) -> Boolean = { true }
  ) : Feature(minApiVersion, isDisabledInConfig, userRequirements) {

    // Last two name segments, e.g. "Calendar.Break"
    override val name: String =
      TextUtils.join(".", this::class.qualifiedName!!.split('.').takeLast(2))

    object News {
      object Wordpress : ModuleElement(isDisabledInConfig = true)

      object ApiNews : ModuleElement(isDisabledInConfig = false)
    }

    object Calendar {
      object Registration : ModuleElement(
        minApiVersion = ApiVersion("6.5.0.0-6"),
        isDisabledInConfig = false
      )

      object Rector : ModuleElement(isDisabledInConfig = false)

      object ExamSession : ModuleElement(isDisabledInConfig = false)

      object Break : ModuleElement(isDisabledInConfig = false)

      object Holidays : ModuleElement(isDisabledInConfig = false)

      object LinksEdit : ModuleElement(isDisabledInConfig = false)
    }

    object Payments {
      object Accounts : ModuleElement(isDisabledInConfig = false)
    }

    object Map {
      object BuildingId : ModuleElement(isDisabledInConfig = true)
    }

    object Grades {
      object EctsPoints : ModuleElement(
        minApiVersion = ApiVersion("6.7.2.0-1")
      )
    }

    object EId {
      object OsId : ModuleElement(isDisabledInConfig = true)
      /**
       * Passes the version positionally as the first constructor argument.
       */
      object NfcCard : ModuleElement(ApiVersion(""), isDisabledInConfig = false)
    }

    // This element is named "Protocols.AcquisitionDate", which differs from the ApiField
    // "Protocol.AcquisitionDate" because the holder names differ.
    object Protocols {
      object AcquisitionDate : ModuleElement(
        minApiVersion = ApiVersion("6.7.3.0-1")
      )
    }

    object Groups {
      object AggregateByCourse : ModuleElement(
        isDisabledInConfig = true
      )
    }

    object UsosMail {
      object ExtendedModule : ModuleElement(
        minApiVersion = ApiVersion("6.7.2.0-1"),
        isDisabledInConfig = true
      )
    }
  }

  /**
   * Fixes isDisabledInConfig to false and the predicate to one that accepts every user, so
   * minApiVersion and fields are the only per-object data.
   */
  sealed class ApiField(
    minApiVersion: ApiVersion,
    val fields: List<String>
  ) : Feature(minApiVersion, false, { true }) {
    // Wraps one field name in a one-element list. For example, field = "date_acquisition" gives
    // fields = ["date_acquisition"].
    constructor(
      minApiVersion: ApiVersion,
      field: String
    ) : this(minApiVersion, listOf(field))

    // Last two name segments, e.g. "Buildings.ErpId"
    override val name: String =
      TextUtils.join(".", this::class.qualifiedName!!.split('.').takeLast(2))

    object Buildings {
      object ErpId : ApiField(ApiVersion("6.5.1.0-2"), field = "")

      // The whole selector string, brackets and pipe included, becomes a single list element and
      // is not split.
      object AllPhoneNumbers : ApiField(
        ApiVersion("6.5.2.0-5"), field = "all_phone_numbers[number|comment]"
      )
    }

    object Grade {
      object DateAcquisition : ApiField(ApiVersion(""), field = "date_acquisition")
    }

    object Protocol {
      /**
       * Both protocol fields pass the same version string.
       */
      object AcquisitionDate : ApiField(ApiVersion("6.8.0.0-5"), field = "date_acquisition")
      object AcquisitionDateRequired : ApiField(
        ApiVersion("6.8.0.0-5"), field = "is_acquisition_date_required"
      )
    }

    object Faculty {
      object AllPhoneNumbers : ApiField(
        ApiVersion("6.5.2.0-5"), field = "phone_numbers2[number|comment]"
      )
    }

    object Room {
      /**
       * Passes the field without a name, which still resolves to the single-string secondary
       * constructor.
       */
      object Attributes : ApiField(ApiVersion(""), "attributes")
    }
  }
}
