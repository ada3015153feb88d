/*
 * Lays out the round's spaced text as letter tiles over a fixed grid of background slots, with a
 * third layer of row-edge indicators drawn on top. Tiles, slots and indicators are reused from
 * spare pools, never discarded. Inserting or removing a tile slides the following tiles one cell
 * sideways while indicators show tiles wrapping across row edges; the real relayout is deferred
 * through flags and runs in onUpdate only once no tile or indicator actions remain. Grid size
 * comes from the round's word length and also sets the round's move limit.
 */
package com.obbedex.spacing.board;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.obbedex.screen.DrawHelper;
import com.obbedex.screen.LayoutGroup;
import com.obbedex.screen.actions.ActionFactory;
import com.obbedex.screen.actions.ActorAction;
import com.obbedex.spacing.GameAssets;
import com.obbedex.spacing.Settings;
import com.obbedex.spacing.model.FontType;
import com.obbedex.spacing.model.Problem;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.Slot;
import com.obbedex.spacing.model.SpacedText;

public class GridPanel extends LayoutGroup {


	private static final String TAG = "f";
	private PlayScreen context;

	/**
	 * Pools of hidden actors; obtainSlot and obtainTile pop from these before creating new ones,
	 * and indicators share the tile pool.
	 */
	private Array<IconActor> spareSlots;

	private Array<IconActor> slots;

	private Array<ItemCell> spareTiles;

	private Array<ItemCell> tiles;

	/**
	 * One indicator per grid row, used only during shift animations to show a tile entering that
	 * row.
	 */
	private Array<ItemCell> indicators;

	private Group root;

	private int level;

	private Group slotLayer;

	private Group tileLayer;

	private Group indicatorLayer;

	private float cellSize;

	/**
	 * Set whenever tile order or size changes; cleared only when a full relayout actually runs.
	 */
	private boolean dirty;

	/**
	 * Requests a slot-icon refresh only; onUpdate honours it on frames where the full relayout is
	 * blocked by running animations.
	 */
	private boolean refreshPending;

	private boolean rebuildPending;

	private int columns = 10;

	private int rows = 4;

	private float gap = 2;

	/**
	 * Zero means no start animation window; otherwise the time startRound was called.
	 */
	private long animationStartMillis = 0L;

	public GridPanel(GameAssets assets, PlayScreen context) {
		this.context = context;
		this.spareSlots = new Array<>();
		this.slots = new Array<IconActor>();

		this.spareTiles = new Array<>();
		this.tiles = new Array<>();

		this.indicators = new Array<>();

		this.root = new LayoutGroup(true);
		this.addActor(root);

		// Layers are added in draw order, so tiles draw above slots and indicators above both.
		this.slotLayer = new Group();
		this.root.addActor(slotLayer);

		this.tileLayer = new Group();
		this.root.addActor(tileLayer);

		this.indicatorLayer = new Group();
		this.root.addActor(indicatorLayer);
	}

	/**
	 * Action that swaps an ItemCell's background when it runs; applyTo casts the target, so it
	 * must only be added to ItemCell actors.
	 */
	private static class SetDrawableAction extends ActorAction {

		private Drawable drawable;

		@Override
		protected void applyTo(Actor actor) {
			((ItemCell) actor).setBackground(drawable);
		}

	}

	/**
	 * The background is read now, at creation, not when the action later runs.
	 */
	private static SetDrawableAction createRestoreAction(ItemCell tile) {
		SetDrawableAction action = Actions.action(SetDrawableAction.class);
		action.drawable = tile.getBackground();
		return action;
	}

	/**
	 * Tiles move only horizontally by one cell pitch over 0.2 s, so a tile at a row end slides
	 * past the grid edge; the indicators cover that wrap, and the deferred layoutTiles snaps every
	 * tile to its real cell afterwards.
	 */
	private void shiftTiles(int index, int direction) {
		
		updateIndicators(index, direction);
		if (direction > 0) {

			for (int i = index; i < tiles.size; i++) {
				ItemCell tile = tiles.get(i);
				float initX = tile.getX();
				float initY = tile.getY();
				// Clearing first means a tile still moving from an earlier shift starts this move
				// from its current, in-between position.
				tile.clearActions();
				tile.addAction(Actions.moveTo(initX + cellSize + gap,
						initY, 0.2f));
			}
		
			
		} else if (direction < 0) {
			for (int i = index; i < tiles.size; i++) {
				ItemCell tile = tiles.get(i);
				float initX = tile.getX();
				float initY = tile.getY();
				tile.clearActions();
				tile.addAction(Actions.moveTo(initX - (cellSize + gap),
						initY, 0.2f));
			}
				
		}
			
	}

	/**
	 * Word length maps to rows x columns: up to 26 gives 3x10, 27-36 gives 4x10, 37-40 gives 4x11,
	 * 41-51 gives 5x11, 52-56 gives 5x12, 57-60 gives 5x13, and above 60 gives 6x13. For example a
	 * level of 45 gives 5x11 and a move limit of 55.
	 */
	private void rebuildLevel(Round round, SpacedText text) {
		int level = round.getWordLength();
		this.level = level;

		// grid dimensions grow with the level
		int rows = 4, columns = 13;
		if (level <= 26) {
			rows = 3;
			columns = 10;
		} else if (level > 36) {
			if (level <= 40) {
				columns = 11;
			} else if (level <= 51) {
				rows = 5;
				columns = 11;
			} else if (level <= 56) {
				rows = 5;
				columns = 12;
			} else if (level <= 60) {
				rows = 5;
			} else {
				rows = 6;
			}
		} else {
			columns = 10;
		}

		// Cell size and slot count are recomputed only when the grid shape changes.
		if (rows != this.rows || columns != this.columns) {
			this.rows = rows;
			this.columns = columns;

			gap = 2;

			positionGrid(getWidth(), getHeight());
		}

		round.setMaxMoves(rows * columns);

		int size = text.size();

		while (tiles.size < size) {
			ItemCell tile = obtainTile();
			tiles.add(tile);
			tileLayer.addActor(tile);
		}

		for (int i = 0; i < size; ++i) {
			ItemCell tile = tiles.get(i);
			tile.setItem(i < size ? text.getSlot(i) : null);
			tile.reset();
			tile.setVisible(true);
		}

		// Tiles beyond the text length are hidden and returned to the pool before the array is cut
		// to size.
		for (int i = size; i < tiles.size; ++i) {
			ItemCell tile = tiles.get(i);
			tile.setVisible(false);
			recycleTile(tile);
		}

		tiles.setSize(size);

		markDirty();
	}

	/**
	 * Fills slots row by row starting from the top row. Slots before the last tile's index get the
	 * space icon, then slots below the level get the hint icon, the rest the null icon; with 8
	 * tiles and level 10, slots 0-6 show space, 7-9 hint, and 10 onward null.
	 */
	private void layoutSlots(GameAssets assets) {

		Drawable cellHint = assets.getCellHint();
		Drawable cellNone = assets.getCellNull();
		Drawable cellSpace = assets.getCellSpace();

		int slotSize = slots.size;
		int tileSize = tiles.size;

		int columnCount = columns;
		float x = 0f;
		int rowCount = rows;
		float y = (cellSize + gap) * (rowCount - 1);

		for (int i = 0, k = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnCount && k < slotSize; ++j, ++k) {
				IconActor slot = slots.get(k);
				slot.setIcon(k < tileSize - 1 ? cellSpace : (k < level ? cellHint
						: cellNone));
				slot.setBounds(x, y, cellSize, cellSize);
				x += cellSize + gap;
			}
			x = 0f;
			y -= cellSize + gap;
		}
	}

	private void recycleSlot(IconActor slot) {
		spareSlots.add(slot);
	}

	private void layoutTiles(GameAssets assets) {

		Drawable cellNormal = assets.getCellNormal();
		Drawable cellSpace = assets.getCellSpace();

		int len = tiles.size;

		int columnCount = columns;
		float x = 0f;
		int rowCount = rows;
		float y = (cellSize + gap) * (rowCount - 1);

		for (int i = 0, k = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnCount && k < len; ++j) {
				ItemCell tile = tiles.get(k);
				if (tile == null) {
					continue;
				}
				tile.setBackground(tile.isBlank() ? cellSpace : cellNormal);
				tile.setVisible(true);
				tile.setBounds(x, y, cellSize, cellSize);
				x += cellSize + gap;
				k++;
			}
			x = 0f;
			y -= cellSize + gap;
		}
	}

	private void recycleTile(ItemCell tile) {
		spareTiles.add(tile);
	}

	/**
	 * Centers the grid horizontally; vertically the centered offset is raised by a factor of 1.2,
	 * and when there is room the grid's top is kept within 20 units of the top edge. With height
	 * 300 and grid height 200: centered y is 50, scaled to 60, then max(80, 60) gives 80, so the
	 * top sits at 280.
	 */
	private void positionGrid(float width, float height) {
		computeCellSize(width, height);

		syncSlots();

		float w = cellSize * columns + gap * (columns - 1);
		float h = cellSize * rows + gap * (rows - 1);
		float x = (getWidth() - w) / 2f;

		float y = ((getHeight() - h) / 2f);
		y *= 1.2f;
		if (height >= h + 20) {
			y = Math.max(height - 20 - h, y);
		}

		root.setBounds(x, y, w, h);
	}

	private void applyTheme(GameAssets assets) {
		

	}

	/**
	 * Only newly created tiles get the font chosen in settings; pooled ones keep whatever font
	 * they last had.
	 */
	private ItemCell obtainTile() {

		if (spareTiles.isEmpty()) {
			PlayScreen context = getContext();
			GameAssets assets = context.getAssets();
			Settings settings = ((Settings) context.getGame().getConfig());
			BitmapFont font = assets.getFont(settings.getFont());
			return new ItemCell(font);
		} else {
			return spareTiles.pop();
		}
	}

	private IconActor obtainSlot() {
		if (spareSlots.isEmpty()) {
			return new IconActor();
		} else {
			return spareSlots.pop();
		}
	}

	/**
	 * Makes exactly rows x columns slots visible and one indicator per row, all hidden; surplus
	 * actors are hidden and pooled.
	 */
	private void syncSlots() {
		int matrixCount = rows * columns;
		while (slots.size < matrixCount) {
			IconActor slot = obtainSlot();
			slots.add(slot);
			slotLayer.addActor(slot);
		}

		for (int i = 0, len = matrixCount; i < len; ++i) {
			slots.get(i).setVisible(true);
		}

		for (int i = matrixCount, len = slots.size; i < len; ++i) {
			IconActor slot = slots.get(i);
			slot.setVisible(false);
			recycleSlot(slot);
		}

		slots.setSize(matrixCount);

		int indicatorCount = rows;
		while (indicators.size < indicatorCount) {
			ItemCell indicator = obtainTile();
			indicators.add(indicator);
			indicatorLayer.addActor(indicator);
		}

		for (int i = 0, len = indicatorCount; i < len; ++i) {
			indicators.get(i).setVisible(false);
		}

		for (int i = indicatorCount, len = indicators.size; i < len; ++i) {
			ItemCell tile = indicators.get(i);
			tile.setVisible(false);
			recycleTile(tile);
		}

		indicators.setSize(indicatorCount);
	}

	/**
	 * Busy while DrawHelper reports actions on the tile or indicator layer; full relayouts wait
	 * for this to become false.
	 */
	private boolean isBusy() {
		return DrawHelper.hasAnyActions(tileLayer) || DrawHelper.hasAnyActions(indicatorLayer);
	}

	private void hideIndicators() {
		for (ItemCell indicator : indicators) {
			indicator.setVisible(false);
		}
	}

	/**
	 * Reuses and clears out when given, else allocates. For each blank tile it adds the slot actor
	 * at that tile's item index, so every such index must be below the slot count.
	 */
	public Array<Actor> collectSelected(Array<Actor> out) {
		if (out == null) {
			out = new Array<Actor>();
		} else {
			out.clear();
		}

		for (ItemCell tile : tiles) {
			if (tile.isBlank()) {
				out.add(slots.get(tile.getItem().getIndex()));
			}
		}

		return out;
	}

	public ItemCell getTile(int index) {
		return tiles.get(index);
	}

	/**
	 * Matches by identity and returns the first tile holding the slot, or null.
	 */
	public ItemCell findTile(Slot slot) {
		for (ItemCell tile : tiles) {
			if (tile.getItem() == slot) {
				return tile;
			}
		}
		return null;
	}

	public PlayScreen getContext() {
		return context;
	}

	@Override
	protected void onLayout(float width, float height) {
		positionGrid(width, height);
		markDirty();
	}

	/**
	 * Rebuilds from the round's tracker and opens the 500 ms start window that isIdle checks.
	 */
	public void startRound(Round round) {
		rebuildLevel(round, round.getState().getTracker());
		animationStartMillis = TimeUtils.millis();
		updateTileFonts();
	}

	/**
	 * The rebuild runs on the next onUpdate; the argument is not used.
	 */
	public void requestRebuild(Problem prev) {
		rebuildPending = true;
	}

	/**
	 * The new tile goes in at the old tile's index and stays hidden while the old tile and all
	 * after it slide one cell right; markDirty shows it in place once the slide ends. Only the
	 * first match is replaced, and nothing happens if none matches.
	 */
	void replaceTile(Slot oldSlot, Slot newSlot) {

		for (int k = 0, len = tiles.size; k < len; ++k) {
			ItemCell tile = tiles.get(k);

			if (tile.getItem() != oldSlot) {
				continue;
			}

			ItemCell newTile = obtainTile();
			newTile.setItem(newSlot);
			tiles.insert(k, newTile);
			tileLayer.addActor(newTile);
			
			newTile.setVisible(false);

			shiftTiles(k, 1);
			
			markDirty();

			break;
		}
	}

	public int getTileCount() {
		return tiles.size;
	}

	public IconActor getSlot(int slotIndex) {
		return slots.get(slotIndex);
	}

	/**
	 * Removes the first tile holding the slot, detaches it and pools it, then slides the tiles
	 * that followed it one cell left.
	 */
	void removeTile(Slot slot) {
		for (int i = 0, len = tiles.size; i < len; ++i) {
			ItemCell tile = tiles.get(i);

			if (tile.getItem() != slot) {
				continue;
			}

			tiles.removeIndex(i);
			recycleTile(tile);
			tile.remove();

			// Lets slot icons update immediately while the slide runs, since the full relayout
			// waits for it.
			refreshPending = true;

			shiftTiles(i, -1);
			
			markDirty();
			break;
		}
	}

	void highlightTile(Slot slot) {
		ItemCell tile = findTile(slot);
		if (null != tile && tile.getItem() == slot) {
			Action actPulse = ActionFactory.pulse(10f, .2f);

			// pulse, then restore the background the tile had before the warning
			tile.addAction(Actions.sequence(actPulse, createRestoreAction(tile)));

			// Must follow createRestoreAction, which has already captured the previous background.
			tile.setBackground(getContext().getAssets().getCellWarn());
		}
	}

	/**
	 * Idle only after the 500 ms start window and when the tile layer has no actions; unlike
	 * isBusy, indicators are not checked.
	 */
	public boolean isIdle() {
		return animationStartMillis <= 0L && !DrawHelper.hasAnyActions(tileLayer);
	}

	public void onHide() {

	}

	public void markDirty() {
		dirty = true;
	}

	/**
	 * Character width is 9 for FONT_3 and 12 otherwise; pooled tiles are updated too, so tiles
	 * reused later match.
	 */
	void updateTileFonts() {
		PlayScreen context = getContext();
		GameAssets assets = context.getAssets();

		Settings settings = ((Settings) context.getGame().getConfig());

		FontType fontType = settings.getFont();
		BitmapFont tileFont = assets.getFont(fontType);

		float width = fontType == FontType.FONT_3 ? 9f : 12f;

		for (ItemCell tile : tiles) {
			tile.setFont(tileFont, width);
		}

		for (ItemCell tile : spareTiles) {
			tile.setFont(tileFont, width);
		}
	}

	@Override
	protected void onUpdate(float delta) {


		// the round counts as animating for half a second after it starts
		if (animationStartMillis > 0L) {
			if ((TimeUtils.millis() - animationStartMillis) > 500L) {
				animationStartMillis = 0L;
			}
		}

		GameAssets assets = getContext().getAssets();

		if (!context.isFinished()) {
			
			Round round = context.getRound();
			SpacedText text = round.getState().getTracker();

			// Runs before the layout check because rebuildLevel marks the grid dirty, letting the
			// new level lay out in the same frame when nothing is animating.
			if (rebuildPending) {
				rebuildPending = false;
				rebuildLevel(round, text);
			}

			if (dirty && !isBusy()) {
				dirty = false;
				layoutSlots(assets);
				layoutTiles(assets);
				hideIndicators();
			} else if (refreshPending) {
				refreshPending = false;
				layoutSlots(assets);
			}
		}

		applyTheme(assets);
	}

	/**
	 * Row of the changed index is index / columns; only rows after it (inserting) or from it
	 * (removing) get an indicator. Indicators slide one cell width from just outside the grid onto
	 * the first or last column, at that row's y counted down from the top.
	 */
	private void updateIndicators(int index, int direction) {
		GameAssets assets = getContext().getAssets();
		Drawable cellNormal = assets.getCellNormal();
		Drawable cellSpace = assets.getCellSpace();
		
		int iOffset = index / columns;
		float size = cellSize;
		
		if (direction > 0) {
			// tiles.size already includes the new tile, so this is the rounded-up row count; with
			// 10 columns, 25 tiles and an insert at 13, row 2 shows tile 20 sliding in from x =
			// -size to 0.
			int indicatorCount = (tiles.size + columns - 1)/ columns;
			for (int i = iOffset + 1; i < indicatorCount; ++i) {
				ItemCell tile = tiles.get(columns * i);
				ItemCell indicator = indicators.get(i);
				float x = -size;
				float y = (rows - i - 1) * size + (rows - i - 1) * gap;
				indicator.setItem(tile.getItem());
				indicator.setBackground(indicator.isBlank() ? cellSpace
						: cellNormal);
				indicator.setVisible(true);
				indicator.setBounds(x, y, size, size);
				indicator.clearActions();
				indicator.addAction(Actions.moveTo(x + size, y, 0.2f));
			}
		} else {
			// tiles.size is already reduced, giving floor(size / columns) + 1; with 10 columns, 24
			// tiles and a removal at 5, rows 0 and 1 show tiles 9 and 19 sliding left onto their
			// last column.
			int indicatorCount = (tiles.size + columns) / columns;
			for (int i = iOffset; i < indicatorCount - 1; ++i) {
				ItemCell tile = tiles.get(columns * i + columns - 1);
				ItemCell indicator = indicators.get(i);
				float x = columns * size + (columns - 1) * gap;
				float y = (rows - i - 1) * size + (rows - i - 1) * gap;
				indicator.setItem(tile.getItem());
				indicator.setBackground(indicator.isBlank() ? cellSpace
						: cellNormal);
				indicator.setVisible(true);
				indicator.setBounds(x, y, size, size);
				indicator.clearActions();
				indicator.addAction(Actions.moveTo(x - size, y, 0.2f));
			}
		}
	}

	/**
	 * Padding is at least 10 or height / 40. Width is shared as if there were 0.7 extra columns,
	 * and the smaller fit is truncated to whole units: for 800 x 400 with a 10 x 4 grid and gap 2,
	 * 782 / 10.7 = 73.08 against (400 - 26) / 4 = 93.5, giving 73.
	 */
	private void computeCellSize(float width, float height) {

		float padding = Math.max(10f, height / 40f);
		float roomW = width - (columns - 1) * gap;
		float roomH = height - (padding * 2 + (rows - 1) * gap);
		cellSize = (int) (Math.min(roomW / (columns + 0.7f), roomH / rows));
	}

}
