// Stand-in for the payments SDK's bridge base class, whose subclasses a tenant may list.
package `in`.dortarix.hyper.bridge

abstract class HyperBridge
