package app.core.router.nav

/**
 * Marks a screen's typed arguments, read with their fromBundle.
 */
interface NavArgs
