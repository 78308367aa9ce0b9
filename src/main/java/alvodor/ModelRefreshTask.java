/*
 * Rebuilds the owning settings dialog's list model from a vector when run: it clears the model,
 * then adds each item at its vector index.
 */
package alvodor;

import java.util.Vector;

final class ModelRefreshTask implements Runnable
{
    private Vector items;
    private SettingsDialog owner;

    ModelRefreshTask(SettingsDialog settingsdialog, Vector vector)
    {
        owner = settingsdialog;
        items = vector;
    }

    public final void run()
    {
        owner.listModel.clear();
        int i = items.size();
        for(int j = 0; j < i; j++)
        {
            owner.listModel.add(j, items.get(j));
        }
    }
}
