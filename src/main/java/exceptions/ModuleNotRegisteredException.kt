package exceptions

/**
 * Thrown for a module that has not been registered for campaign evaluation.
 */
class ModuleNotRegisteredException : Exception("module not registered for campaign evaluation")
