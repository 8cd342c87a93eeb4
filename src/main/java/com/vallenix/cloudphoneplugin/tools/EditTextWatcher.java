/*
 * Keeps AppListEditAdapter's map in step with one row's text field. After every edit, the package
 * held in the label's tag maps to the field's text, and an empty field removes that entry.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.text.Editable;
import android.text.TextWatcher;

import com.vallenix.cloudphoneplugin.databinding.ItemIconEditCardBinding;

class EditTextWatcher implements TextWatcher
{
    final ItemIconEditCardBinding binding;
    final AppListEditAdapter adapter;

    public EditTextWatcher(AppListEditAdapter adapter, ItemIconEditCardBinding binding)
    {
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        Object tag = this.binding.text.getTag();
        // A null tag means no package has been set on the label, so the edit is ignored.
        if (tag != null)
        {
            String pkg = (String) tag;
            String value = this.binding.edit.getText().toString();
            if (value.isEmpty())
                this.adapter.processes.remove(pkg);
            else
                this.adapter.processes.put(pkg, value);
        }
    }
}
