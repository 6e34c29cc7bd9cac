// Stand-in for the payments SDK's tenant content reader. It decodes nothing: a stand-in tenant has
// no base content.
package `in`.dortarix.services

object a_2 {
    @JvmStatic
    fun a(tenantParams: TenantParams): String = ""
}
