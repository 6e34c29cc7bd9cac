// Stand-in for the payments SDK's handle on a pending answer to its web layer; nothing calls it.
package `in`.dortarix.hypersdk.data

interface DortarixResponseHandler
