/*
 * Shows an ObservableArray as a scrollable scene2d Table, building one actor per element through
 * the subclass's createActor and arranging them in a fixed number of columns with optional
 * separator images. The constructor lays out the elements already present and subscribes to the
 * array; later changes arrive through the listener methods, which queue their table edits as
 * actions so they run during this pane's next act rather than inside the array call. The table
 * keeps one layout rule: the actor for item i sits in cell 2*i+1, with separators or empty fillers
 * between, and the insert and remove handlers rely on it to move actors between cells. When
 * clickable, clicks update the selection and call onSelectionChanged; removals and clears call
 * onDeselected.
 */
package com.milavia.dontcrosstheline.d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public abstract class PagedGrid<T, V extends Actor> extends ScrollEndPane implements ObservableArray.Listener<T> {
  private Table table;
  private float rowSpacing;
  private int align = Align.topLeft;
  private Drawable background;
  /**
   * Current selection as an item and its actor; both are null when nothing is selected.
   */
  private T selectedItem;
  private V selectedActor;
  private int columns;
  private ObservableArray<T> items;
  /**
   * Actors in the same order as their items, once all queued layout actions have run.
   */
  private Array<V> actors;
  private Drawable leadingSeparator;
  private Drawable separator;
  /**
   * Kept so items added after construction get the same click handling as the initial ones.
   */
  private boolean clickable;

  private float paddingLeft;
  private float paddingTop;
  private float paddingBottom;
  private float paddingRight;

  private float cellSpaceLeft;
  private float cellSpaceTop;
  private float cellSpaceBottom;
  private float cellSpaceRight;

  private boolean ignoreHandled = false;
  private boolean fillWidth = true;
  private ScrollPaneStyle paneStyle;

  public PagedGrid(int p_columns, ObservableArray<T> p_items, Drawable p_leadingSeparator, Drawable p_separator, boolean p_clickable) {
    super(null);
    paneStyle = new ScrollPaneStyle(getStyle());
    selectedItem = null;
    selectedActor = null;
    rowSpacing = 0;
    columns = p_columns;
    table = new Table();
    table.top().left();
    setWidget(table);
    layout();
    items = p_items;
    items.addListener(this);
    actors = new Array<>();
    leadingSeparator = p_leadingSeparator;
    separator = p_separator;
    clickable = p_clickable;

    for (int i = 0; i < p_items.size; i++) {
      addItem(p_items.get(i), clickable);
    }
  }

  /**
   * Appends the cells for the item at p_index, which must be the next index after those already in
   * the table. With one column each item takes two rows, a leading separator (or a filler for the
   * first item) and then the actor. With several columns a row starts at each multiple of columns
   * with a leading separator, and each actor except the last in its row is followed by a separator
   * or filler, so cells alternate separator-or-filler and actor and item i lands in cell 2*i+1.
   */
  synchronized private void layoutCell(Table p_table, V p_actor, int p_index) {
    if (columns == 1) {
      p_table.row().spaceTop(rowSpacing);
      if (leadingSeparator != null && p_index > 0) {
        p_table.add(new Image(leadingSeparator)).fill(true, false).expand(true, false);
      } else {
        p_table.add();//needs a filler
      }
      p_table.row().spaceTop(rowSpacing);
      p_table.add(p_actor).align(align).expandX()
        .fill(fillWidth, false)
        .pad(paddingTop,paddingLeft,paddingBottom,paddingRight)
        .space(cellSpaceTop,cellSpaceLeft,cellSpaceBottom,cellSpaceRight);
    } else {
      if (p_index % columns == 0) {
        p_table.row().spaceTop(rowSpacing);
        if (leadingSeparator != null && p_index > 0) {
          // The leading separator spans the row's actor and separator columns: with 3 columns that
          // is 3 + 2 = 5, matching 3 * 2 - 1.
          p_table.add(new Image(leadingSeparator)).colspan((columns * 2) - 1).fill(true, false).expand(true, false);
        } else {
          p_table.add();//needs a filler
        }
        p_table.row().spaceTop(rowSpacing).left();
      }
      p_table.add(p_actor).align(align)
        .fill(fillWidth,false)
        .expandX()
        .pad(paddingTop,paddingLeft,paddingBottom,paddingRight)
        .space(cellSpaceTop,cellSpaceLeft,cellSpaceBottom,cellSpaceRight);
      if (p_index % columns != columns - 1) {
        if (separator != null) {
          p_table.add(new Image(separator)).expand(false, false).fill(false, false);
        } else {
          p_table.add();//needs a filler
        }
      }
    }
  }

  /**
   * The index passed to layoutCell is read before the actor joins actors, so it equals the new
   * item's index.
   */
  private void addItem(final T p_item, boolean p_clickable) {
    final V actor = createActor(p_item);
    layoutCell(table, actor, actors.size);
    actors.add(actor);
    if (p_clickable) {
      actor.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          // A click already marked handled, e.g. by a nested widget, is ignored unless
          // ignoreHandled is true.
          if (!ignoreHandled && event.isHandled()) return;
          // The previous selection is passed as nulls when nothing is selected; clicking the
          // selected item again still calls onSelectionChanged.
          if (selectedItem != null) {
            onSelectionChanged(selectedItem, selectedActor, p_item, actor);
          } else {
            onSelectionChanged(null, null, p_item, actor);
          }
          selectedItem = p_item;
          selectedActor = actor;
        }
      });
    }
  }

  protected abstract V createActor(T p_item);

  @Override
  public void onCleared() {
    // onDeselected is called even with no selection, then receiving nulls, and the actors are
    // dropped along with the table's children.
    addAction(Actions.run(new Runnable() {
      @Override
      public void run() {
        table.clearChildren();
        onDeselected(selectedItem, selectedActor);
        selectedItem = null;
        selectedActor = null;
        actors.clear();
        validate();
      }
    }));
  }

  public void setRowSpacing(float p_spacing) {
    rowSpacing = p_spacing;
  }

  public void setAlign(int p_align) {
    align = p_align;
  }

  @Override
  public void onInserted(final T p_item, final int p_position) {
    addAction(Actions.run(new Runnable() {
      @Override
      public void run() {
        // The end trigger is disarmed and the cells are rebuilt from actors into the alternating
        // pattern; the new actor is then laid out in the next free slot while actors records it at
        // p_position, so cells and actors disagree until the shift below.
        reset();
        relayout();
        final V actor = createActor(p_item);
        layoutCell(table, actor, actors.size);
        actors.insert(p_position, actor);
        if (clickable) {
          actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
              if (event.isHandled()) return;
              if (selectedItem != null) {
                onSelectionChanged(selectedItem, selectedActor, p_item, actor);
              } else {
                onSelectionChanged(null, null, p_item, actor);
              }
              selectedItem = p_item;
              selectedActor = actor;
            }
          });
        }

        // the new actor was appended last; shift actors down to make room at p_position
        Array<Cell> cells = table.getCells();
        // Holds the newly created actor from the last slot; e.g. with [A, B, C] and an insert at
        // 1, slots hold A, B, C, X, the loop moves C into slot 3 and B into slot 2, and X goes
        // into slot 1, giving A, X, B, C.
        Cell filler = cells.get((actors.size - 1) * 2 + 1);
        Actor fillerActor = filler.getActor();
        for (int i = actors.size - 1; i > p_position; --i) {
          Cell curCell = cells.get(i * 2 + 1);
          Cell prevCell = cells.get(i * 2 - 1);
          Actor curActor = prevCell.getActor();
          // Both cells are emptied before the reassignment, so the moved actor ends up referenced
          // only by its new cell.
          curCell.setActor(null);
          prevCell.setActor(null);
          curCell.setActor(curActor);
        }

        filler = cells.get(p_position * 2 + 1);
        filler.setActor(fillerActor);

        validate();
      }
    }));
  }

  protected void onDeselected(T p_selectedItem, V p_selectedActor) {}

  protected void onSelectionChanged(T p_oldSelectedItem, V p_oldSelectedActor, T p_newSelectedItem, V p_newSelectedActor) {}

  public void setFillWidth(boolean b) {
    fillWidth = b;
  }

  public V getItemActor(int index){
    return actors.get(index);
  }

  @Override
  public void onAdded(final T p_item) {
    addAction(Actions.run(new Runnable() {
      @Override
      public void run() {
        // Same preparation as onInserted, then the item is appended at index actors.size.
        reset();
        relayout();
        addItem(p_item, clickable);
        validate();
      }
    }));
  }

  @Override
  public void onRemoved(final T p_removed, final int p_position) {
    addAction(Actions.run(new Runnable() {
      @Override
      public void run() {
        // The table still holds this item, so actors has the size from before this removal.
        int oldSize = actors.size;
        // A negative position skips all table edits and only validates.
        if (p_position > -1) {
          Array<Cell> cells;
          if (columns > 1) {
            cells = table.getCells();
            // Each later actor moves up one slot, from cell 2*i+3 to 2*i+1, leaving the last slot
            // empty, or still holding the removed actor when it was last, until its cell is
            // dropped below.
            for (int i = p_position; i < oldSize - 1; ++i) {
              Cell curCell = cells.get(i * 2 + 1);
              Cell nextCell = cells.get(i * 2 + 3);
              Actor nextActor = nextCell.getActor();
              curCell.setActor(null);
              nextCell.setActor(null);
              curCell.setActor(nextActor);
            }
            // What trails the old last item depends on its column: with 3 columns and 4 items it
            // stood alone with leading separator, actor and separator, so three cells go (two
            // here, one below); with 5 it had actor and separator, so two go; with 6 only the
            // actor, so one goes.
            if (oldSize % columns == 1) {
              //remove non-element cell, as well as vertical separator cell
              Cell fillerCell = cells.get(cells.size - 1);
              fillerCell.setActor(null);
              cells.removeIndex(cells.size - 1);
              fillerCell = cells.get(cells.size - 1);
              fillerCell.setActor(null);
              cells.removeIndex(cells.size - 1);
            } else if (oldSize % columns != 0) {
              //remove filler cell
              Cell fillerCell = cells.get(cells.size - 1);
              fillerCell.setActor(null);
              cells.removeIndex(cells.size - 1);
            }//otherwise we removed the last item in filled row.
          } else {//columns == 1
            cells = table.getCells();
            for (int i = p_position; i < oldSize - 1; ++i) {
              Cell curCell = cells.get(i * 2 + 1);
              Cell nextCell = cells.get(i * 2 + 3);
              Actor nextActor = nextCell.getActor();
              curCell.setActor(null);
              nextCell.setActor(null);
              curCell.setActor(nextActor);
            }
            // With one column each item owns a leading cell and an actor cell, so this drops the
            // last actor cell and the removal below drops its leading cell.
            Cell fillerCell = cells.get(cells.size - 1);
            fillerCell.setActor(null);
            cells.removeIndex(cells.size - 1);
          }
          Cell lastCell = cells.get(cells.size - 1);
          lastCell.setActor(null);
          cells.removeIndex(cells.size - 1);
          actors.removeIndex(p_position);
          // The selection is matched with the array's own Equality, so it is cleared when a
          // removed element counts as equal to it, not only when it is the same object.
          if (selectedItem != null && items.elementEquality.equals(selectedItem,p_removed)) {
            onDeselected(selectedItem, selectedActor);
            selectedItem = null;
            selectedActor = null;
          }
        }
        validate();
      }
    }));
  }

  public Actor debug(){
    table.debug();
    return super.debug();
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // The background is tinted by this actor's color and faded by parentAlpha, and the batch's
    // earlier color is restored before the pane draws its content.
    if (background != null) {
      Color col = batch.getColor().cpy();
      Color color = getColor();
      batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
      background.draw(batch, getX(), getY(), getWidth(), getHeight());
      batch.setColor(col);
    }
    super.draw(batch, parentAlpha);
  }

  /**
   * Counts model elements, which can run ahead of the actors until queued layout actions run in
   * act.
   */
  public int size() {
    return items.size;
  }

  /**
   * Rebuilds every cell from actors in order, so separators and fillers match current indices;
   * actors are reused, not recreated.
   */
  synchronized public void relayout() {
    table.clearChildren();
    for (int i = 0; i < actors.size; ++i) {
      layoutCell(table, actors.get(i), i);
    }
  }
}
