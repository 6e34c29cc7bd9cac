package `in`.dortarix.payments

/**
 * Where a merchant view goes; the constants keep the names of the payments SDK's MerchantViewType.
 */
enum class DortarixPaymentsMerchantViewType { HEADER, FOOTER }
