// Stand-in for the fragment library's activity type that the payments wrapper takes
// (androidx.fragment is not served here): a plain Activity.
package androidx.fragment.app

/**
 * Unlike androidx's FragmentActivity, this extends Activity directly and has no fragment manager.
 */
open class FragmentActivity : android.app.Activity()
