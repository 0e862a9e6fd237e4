package pages;

/**
 * The owner of an overlay (the consent flow): type 10 is the start page, 13 the about page. The
 * overlay tells its target when it closes, through OverlayHost when the target is one.
 */
public final class PageOwner {

    public final int type;
    public final Object target;

    public PageOwner(int type, Object target) {
        this.type = type;
        this.target = target;
    }
}
