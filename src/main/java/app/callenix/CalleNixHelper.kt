/*
 * Declares an empty class in app.callenix with no members or behavior.
 */
package app.callenix

class CalleNixHelper
