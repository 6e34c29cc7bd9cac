// Stand-in for the core SDK's consent info, which the batch meta carries; nothing reads it.
package consent

class ConsentInfo
