// Stand-in for the core SDK's device preferences, which the batch types carry; nothing reads them.
package sdk

class DevicePreferences
