// Stand-in for the dialog toolkit's interface of table models with typed cell renders.
package com.lanvebex.catjdialog;

public interface CATKeyTableModelTypeExCollab
{
}
