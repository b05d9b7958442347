/*
 * Builds FileBrowserFragment through the annotations library's FragmentBuilder. The withCode and
 * withFileName setters collect their values into a Bundle, and build attaches that Bundle to the
 * new fragment, which reads them back under the same keys.
 */
package tuba.tools.browser;

import org.androidannotations.api.builder.FragmentBuilder;

public final class FileBrowserFragmentFactory
{
    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, FileBrowserFragment>
    {
        @Override
        public FileBrowserFragment build()
        {
            FileBrowserFragment fragment = new FileBrowserFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder withCode(int value)
        {
            return arg("code", value);
        }

        public Builder withFileName(String value)
        {
            return arg("fileName", value);
        }
    }
}
