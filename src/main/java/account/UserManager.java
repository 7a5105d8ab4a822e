package account;

/**
 * The signed-in user's rights.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Whether the user's membership removes ads. The app offers no such membership, so no user has
     * it.
     */
    public boolean isAdFree() {
        return false;
    }
}
