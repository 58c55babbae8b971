/*
 * Host is the type a Binding keeps, and it adds nothing to TargetCallbacks.
 */
package app.binding

import app.image.target.TargetCallbacks

interface Host : TargetCallbacks
