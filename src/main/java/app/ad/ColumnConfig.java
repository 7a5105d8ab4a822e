package app.ad;

/**
 * Grid columns of the drama lists; tablets (smallest width 600dp or more) get one column more.
 */
public class ColumnConfig {
    private static final ColumnConfig instance = new ColumnConfig();

    public static ColumnConfig getInstance() {
        return instance;
    }

    /** The columns for a grid of base columns on a phone. */
    public int getSpanCount(int base) {
        boolean tablet = AppContext.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
        return tablet ? base + 1 : base;
    }

    /** The columns of a drama cover grid. */
    public int getSpanCount() {
        return getSpanCount(3);
    }

    /** The columns of the wide topic cards. */
    public int getTopicColumns() {
        return getSpanCount(1);
    }
}
