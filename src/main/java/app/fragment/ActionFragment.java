/*
 * Base for fragments that expose one action, which callers trigger through performAction.
 */
package app.fragment;

public abstract class ActionFragment extends BaseFragment {

    public abstract void performAction();
}
