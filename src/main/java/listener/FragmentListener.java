package listener;

/**
 * A host told when the profile screens (UpdateProfileFragment, UpdateUserProfileActivity) show
 * and go away.
 */
public interface FragmentListener {

    void onFragmentViewCreated();

    void onFragmentDetached();

    void onScreenOpened();

    void onScreenClosed();
}
