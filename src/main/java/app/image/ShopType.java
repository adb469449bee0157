/*
 * Two shop kinds, Mall and Shop; the constructor does nothing.
 */
package app.image;

public enum ShopType {

    Mall,
    Shop;

    ShopType() {
    }
}
