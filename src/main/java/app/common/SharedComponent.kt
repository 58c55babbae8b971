package app.common

/** A component shared app-wide (CharsetUtils holds one). */
interface SharedComponent
