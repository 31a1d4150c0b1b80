package billing;

/**
 * Stand-in for the store's billing, which needs the store app and its servers: nothing is ever
 * paid, so every purchase and every query answers unpaid.
 */
public class StoreBilling {
    public static boolean isPurchased(String product) {
        return false;
    }

    public static boolean purchase(String product) {
        return false;
    }
}
