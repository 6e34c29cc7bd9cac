// Stand-in for the payments SDK's RequestPermissionDelegate, which the host hands in and the SDK keeps; nothing calls it.
package `in`.dortarix.hypersdk.ui

interface RequestPermissionDelegate
