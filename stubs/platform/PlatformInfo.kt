// Stand-in for the core SDK's platform description.
package platform

class PlatformInfo(val os: String, val osType: String)
