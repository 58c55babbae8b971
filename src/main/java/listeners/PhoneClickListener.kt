package listeners

/** The person row's mail button hands the row's user on just as the row does. */
typealias PhoneClickListener = PersonClickListener
