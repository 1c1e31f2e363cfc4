/*
 * Binds home modules to a grid, one item_module_grid cell per entry; a null module list gives an
 * empty grid. Icons and pendant images load asynchronously from AppConfig.IMAGE_BASE_URL followed
 * by each file name. Pendants are matched to cells by index, so the pendant list lines up with the
 * module list position by position.
 */
package com.velvara.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvara.property.R;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.CategoryEntity;
import com.velvara.property.entities.HolidayPendantResponse;

import java.util.List;

/**
 * The home module grid: each cell shows a module's icon and name, its new-content badge and the
 * holiday pendant of its position. A "NULL" placeholder cell is blank. When there are more
 * modules (totalCount) than cells, the last cell reads 全部.
 */
public class ModuleGridAdapter extends BaseAdapter {

    /**
     * A module whose file name equals this string is drawn as an empty cell.
     */
    private static final String PLACEHOLDER = "NULL";

    private final List<CategoryEntity.ModuleEntity> modules;
    private final Context context;
    /**
     * The number of modules that exist in all, which may exceed the cells given; it is only
     * compared with getCount to choose the 全部 label.
     */
    private final int totalCount;
    private final List<HolidayPendantResponse.PendantIcon> pendants;

    public ModuleGridAdapter(List<CategoryEntity.ModuleEntity> modules, Context context, int totalCount,
                             List<HolidayPendantResponse.PendantIcon> pendants) {
        this.modules = modules;
        this.context = context;
        this.totalCount = totalCount;
        this.pendants = pendants;
    }

    @Override
    public int getCount() {
        // A null module list gives no cells, so getItem is not called on it.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public CategoryEntity.ModuleEntity getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflater is fetched from the context whenever a new cell is needed, since only
            // the context is stored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module_grid, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.module_icon);
        TextView name = (TextView) convertView.findViewById(R.id.module_name);
        View badge = convertView.findViewById(R.id.module_badge);
        ImageView pendant = (ImageView) convertView.findViewById(R.id.module_pendant);

        CategoryEntity.ModuleEntity module = getItem(position);
        // Visibility is set on both branches so a recycled cell keeps no state from its previous
        // module; INVISIBLE hides the icon but keeps its space.
        if (PLACEHOLDER.equals(module.getFilename())) {
            icon.setVisibility(View.INVISIBLE);
            name.setText("");
            badge.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            // With 8 modules and totalCount 12, the cell at position 7 reads 全部 instead of its own
            // name; with totalCount 8 no cell does. The 全部 cell still loads its module's icon and
            // badge.
            boolean allCell = totalCount > getCount() && position == getCount() - 1;
            name.setText(allCell ? "全部" : module.getModulename());
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_BASE_URL + module.getFilename(), icon);
            // Only the exact string Y shows the badge; any other value, null included, hides it.
            badge.setVisibility("Y".equals(module.getIsShow()) ? View.VISIBLE : View.GONE);
        }

        // Cells past the end of the pendant list, or every cell when it is null, hide the pendant;
        // a placeholder cell still shows the pendant of its position.
        if (pendants != null && position < pendants.size()) {
            pendant.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_BASE_URL + pendants.get(position).getFilename(), pendant);
        } else {
            pendant.setVisibility(View.GONE);
        }
        return convertView;
    }
}
