/*
 * Base activity that gives its subclasses a toolbar field to build menus on.
 */
package tuba.tools.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BaseActivity extends AppCompatActivity
{
    protected Toolbar toolbar;
}
