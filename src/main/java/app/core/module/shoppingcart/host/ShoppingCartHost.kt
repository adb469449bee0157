package app.core.module.shoppingcart.host

/** The checkout activity that hosts the pay step; the pay page's link handlers are picked for it. */
interface ShoppingCartHost
