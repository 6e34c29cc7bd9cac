// Stand-in for the payments SDK's merchant view type: where the SDK places a merchant's view.
package `in`.dortarix.hypersdk.core

enum class MerchantViewType { HEADER, FOOTER }
