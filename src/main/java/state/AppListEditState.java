package state;

// The memory monitor's list state, handed through tools/MultiClickListener (mode 2); it holds nothing.
public class AppListEditState {
}
