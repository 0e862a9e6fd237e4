package pages;

/**
 * A page that shows an overlay (the consent flow) and is told when it closes, so that it can
 * bring back its own system bars (its PageNavigator's page 1).
 */
public interface OverlayHost {
    void onOverlayClosed(PageOwner owner);
}
