package app.shop.sort;

/** A sort order a list can be asked for by its letter. */
public interface OrderType {
}
