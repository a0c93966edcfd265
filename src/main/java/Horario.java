/*
 * Builds an SWT panel that shows the UH records from bbdd.consultarUH as a weekly grid and lets
 * the user create, delete and edit them. actualizarHorario turns the query rows into table rows
 * grouped by time-range text, with one column per working day, and keeps each UH id in idHorario
 * at the same row and column. A click on a grid cell passes that id to actualizarUHsLista, which
 * refills the list, selects the id and calls actualizarUHDatos to copy the record into the editing
 * combos. Each editing combo checks start against end, then overlap through consultarUHsolapada,
 * and only then saves with modificarUH and rebuilds both the grid and the list. initialize fills
 * the day, hour and minute combos but not the materia combo, so actualizar has to run before the
 * panel shows any data.
 */
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Every message text, database call and dialog goes through the shared PCuaderno.MiPCuaderno
 * instance, so that object must exist before this panel is built.
 */
public class Horario extends Composite {
	/**
	 * Column 0 holds the time-range text and the other columns hold one working day each; rows are
	 * rebuilt from scratch by actualizarHorario.
	 */
	private Table tableHorario;
	private Button btnUHNuevo;
	private Button btnUHBorrar;

	/**
	 * Wrappers around the SWT widgets created in initialize; the handlers read the current
	 * selection through them rather than through the raw widgets.
	 */
	private ComboConId comboConIdMateriaClase;
	private ComboConId comboConIdDiaSemana;
	private ListConId listConIdUHs;
	private HoraCombo horaComboInicio;
	private MinutoCombo minutoComboInicio;
	private HoraCombo horaComboFin;
	private MinutoCombo minutoComboFin;

	// ID de cada elemento de la tableHorario
	private Vector<Vector<String>> idHorario;

	/**
	 * The table has headers but no rows until actualizar or actualizarHorario runs.
	 */
	public Horario(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * The first column is fixed at 100 and the remaining client width is split evenly among the
	 * day columns. A share under 100 is replaced by 80. Example: width 600 with 5 day columns
	 * gives (600-100)/5 = 100 each, and width 450 gives 70, which becomes 80. The divisor assumes
	 * at least one day column, which the header loop in initialize creates.
	 */
	private void redimensiona() {
		tableHorario.getColumns()[0].setWidth(100);
		int anchura = (tableHorario.getClientArea().width - tableHorario.getColumns()[0]
				.getWidth())
				/ (tableHorario.getColumnCount() - 1);
		// The fallback of 80 can be wider than the computed share, so narrow tables then scroll
		// horizontally instead of shrinking the columns further.
		if (anchura < 100)
			anchura = 80;
		for (int i = 1; i < tableHorario.getColumnCount(); i++)
			tableHorario.getColumn(i).setWidth(anchura);
		// The client area is read again after the first widths are applied, so this second pass
		// works from the width as it stands at that point.
		anchura = (tableHorario.getClientArea().width - tableHorario.getColumns()[0]
				.getWidth())
				/ (tableHorario.getColumnCount() - 1);
		if (anchura < 100)
			anchura = 80;
		for (int i = 1; i < tableHorario.getColumnCount(); i++)
			tableHorario.getColumn(i).setWidth(anchura);
	}

	/**
	 * The materia combo is refilled first so that the later seleccionarId call in
	 * actualizarUHDatos can find the stored materia id. The list is then refilled with a null id.
	 */
	public void actualizar() {
		comboConIdMateriaClase.rellenarMateriaClase(false);
		actualizarHorario();
		actualizarUHsLista(null);
	}

	/**
	 * Children are created in grid order, so the position of each widget in the grpUHs layout
	 * depends on the order of the statements below.
	 */
	private void initialize() {
		GridLayout gridLayoutHorario = new GridLayout();
		gridLayoutHorario.horizontalSpacing = 2;
		gridLayoutHorario.verticalSpacing = 2;
		gridLayoutHorario.marginWidth = 2;
		gridLayoutHorario.marginHeight = 2;
		GridData gridDataHorario = new GridData();
		gridDataHorario.grabExcessHorizontalSpace = true;
		gridDataHorario.grabExcessVerticalSpace = true;
		gridDataHorario.horizontalAlignment = GridData.FILL;
		gridDataHorario.verticalAlignment = GridData.FILL;
		this.setLayoutData(gridDataHorario);
		this.setLayout(gridLayoutHorario);
		this.setSize(new Point(685, 340));
		GridData gridDataTableHorario = new GridData();
		gridDataTableHorario.grabExcessVerticalSpace = true;
		gridDataTableHorario.heightHint = 200;
		gridDataTableHorario.horizontalAlignment = GridData.FILL;
		gridDataTableHorario.grabExcessHorizontalSpace = true;
		gridDataTableHorario.verticalAlignment = GridData.FILL;
		tableHorario = new Table(this, SWT.BORDER | SWT.READ_ONLY);
		tableHorario.setHeaderVisible(true);
		tableHorario.setLayoutData(gridDataTableHorario);
		tableHorario.setLinesVisible(true);
		tableHorario.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_TableHorario_ToolTip"));
		// Manual hit-test: starting at the top visible row, each cell's bounds is checked against
		// the click point. A click on a day cell sends the id stored at the same row and column of
		// idHorario, and cells without a UH hold an empty string there.
		tableHorario.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				Rectangle area = tableHorario.getClientArea();
				Point punto = new Point(event.x, event.y);
				// Rows above getTopIndex are scrolled out of view, so the search can skip them.
				int fila = tableHorario.getTopIndex();
				while (fila < tableHorario.getItemCount()) {
					boolean visible = false;
					TableItem item = tableHorario.getItem(fila);
					for (int columna = 0; columna < tableHorario
							.getColumnCount(); columna++) {
						Rectangle rect = item.getBounds(columna);
						// Column 0 is the time label and has no UH, so it is excluded.
						if (rect.contains(punto) && columna > 0 && fila >= 0)
							actualizarUHsLista(idHorario.get(fila).get(columna));
						// A row counts as visible when any of its cells overlaps the client area;
						// this is how the walk finds the end of the visible rows.
						if (!visible && rect.intersects(area))
							visible = true;
					}
					// The first row that is entirely out of view ends the search, since rows
					// further down are not visible either.
					if (!visible)
						return;
					fila++;
				}
			}
		});

		// Cabecera de la Tabla Horario
		TableColumn tableColumnHoras = new TableColumn(tableHorario, SWT.RIGHT);
		tableColumnHoras.setText("Hora");
		tableColumnHoras.setWidth(100);
		tableColumnHoras
				.setToolTipText(PCuaderno.MiPCuaderno.mensajes
						.getString("Horario_TableColumnHoras_ToolTip"));
		tableColumnHoras.setAlignment(SWT.RIGHT);
		// PrimerDiaSemanaLaboral puede ser cualquier dia de la semana
		int i = Fecha.PrimerDiaSemanaLaboral;
		// Adds one header per day, starting at Fecha.PrimerDiaSemanaLaboral and stopping on
		// reaching Fecha.PrimerDiaSemanaFestivo. The index wraps from NDiasSemana-1 back to 0, so
		// the loop ends only if PrimerDiaSemanaFestivo falls in 0..NDiasSemana-1.
		// actualizarHorario builds NDiasSemanaLaborales+1 cells per row and writes them by column
		// index, so these headers line up with the data only when this loop creates
		// NDiasSemanaLaborales columns.
		do {
			TableColumn cabeceraDia = new TableColumn(tableHorario, SWT.CENTER);
			cabeceraDia.setAlignment(SWT.LEFT);
			Calendar fecha = Calendar.getInstance();
			fecha.set(Calendar.DAY_OF_WEEK, i);
			cabeceraDia.setText(Fecha.diaLargo(fecha));
			// Example: with NDiasSemana 7, index 6 wraps to 0 on the next pass, so a week that
			// starts mid-range still gets every day up to the first non-working day.
			if (i < Fecha.NDiasSemana - 1)
				i++;
			else
				i = 0;
		} while (i != Fecha.PrimerDiaSemanaFestivo);

		// Recomputes column widths on every resize, because widths depend on the table's client
		// width.
		tableHorario.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				redimensiona();
			}
		});

		// Four-column grid: the button group and the list each span four rows in the first two
		// columns, and the edit widgets fill columns three and four.
		Group grpUHs = new Group(this, SWT.NONE);
		GridLayout gl_grpUHs = new GridLayout(4, false);
		gl_grpUHs.verticalSpacing = 2;
		gl_grpUHs.marginWidth = 2;
		gl_grpUHs.marginHeight = 2;
		gl_grpUHs.horizontalSpacing = 2;
		grpUHs.setLayout(gl_grpUHs);
		GridData gd_grpUHs = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_grpUHs.heightHint = 130;
		grpUHs.setLayoutData(gd_grpUHs);
		grpUHs.setText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_grpUHs_Text"));

		// Spans four rows on the left of grpUHs, so the following widgets start in column two.
		Group groupUHNuevaBorrar = new Group(grpUHs, SWT.NONE);
		groupUHNuevaBorrar.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP,
				false, false, 1, 4));
		GridLayout gl_groupUHNuevaBorrar = new GridLayout(1, false);
		gl_groupUHNuevaBorrar.verticalSpacing = 2;
		gl_groupUHNuevaBorrar.marginWidth = 2;
		gl_groupUHNuevaBorrar.marginHeight = 2;
		gl_groupUHNuevaBorrar.horizontalSpacing = 2;
		groupUHNuevaBorrar.setLayout(gl_groupUHNuevaBorrar);
		btnUHNuevo = new Button(groupUHNuevaBorrar, SWT.NONE);
		btnUHNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_BtnUHNueva_ToolTip"));
		// tableHorario is cleared first so that no grid cell stays highlighted for a UH that is no
		// longer selected in the list.
		btnUHNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();
				String id;
				// With a UH selected, the combos already show its materia and day (loaded by
				// actualizarUHDatos), so the new UH copies them.
				if (listConIdUHs.idSeleccionado() != null) {
					id = PCuaderno.MiPCuaderno.bbdd.insertarUHsiguiente(
							comboConIdMateriaClase.idSeleccionado(),
							comboConIdDiaSemana.idSeleccionado());
					actualizarHorario();
					actualizarUHsLista(id);
				} else {
					// With nothing selected, the first entries of both combos are used; either one
					// is null when its combo is empty, and then nothing is inserted and an info
					// message is shown.
					String idMateriaClase = comboConIdMateriaClase
							.primerId();
					String idDiaSemana = comboConIdDiaSemana.primerId();
					// After the insert the grid is rebuilt and the list selects the returned id,
					// which loads the new UH into the editors.
					if (idMateriaClase != null && idDiaSemana != null) {
						id = PCuaderno.MiPCuaderno.bbdd.insertarUHsiguiente(
								idMateriaClase, idDiaSemana);
						actualizarHorario();
						actualizarUHsLista(id);
					} else
						PCuaderno.MiPCuaderno
								.informacion(PCuaderno.MiPCuaderno.mensajes
										.getString("Horario_BtnUHNueva_Info_NoClaseMateria"));
				}
			}
		});
		btnUHNuevo.setText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_BtnUHNueva_Text"));
		btnUHBorrar = new Button(groupUHNuevaBorrar, SWT.NONE);
		btnUHBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_BtnUHBorrar_ToolTip"));
		// The button is enabled only while a UH is selected (see actualizarUHDatos), so
		// idSeleccionado is expected to be non-null here.
		btnUHBorrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();
				// The confirmation text embeds the displayed label of the selected UH between two
				// message parts.
				String m = PCuaderno.MiPCuaderno.mensajes
						.getString("Horario_BtnUHBorrar_Preg_Seguro1") + " "
						+ listConIdUHs.elementoSeleccionado()
						+ PCuaderno.MiPCuaderno.mensajes
								.getString("Horario_BtnUHBorrar_Preg_Seguro2");
				// Only an OK answer deletes; any other button leaves the data unchanged.
				int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
				if (buttonID == SWT.OK) {
					PCuaderno.MiPCuaderno.bbdd.borrarUH(listConIdUHs
							.idSeleccionado());
					// The selection is moved to a neighbour after the delete call and before the
					// list is refilled by actualizarUHsLista.
					listConIdUHs.seleccionarSiguienteOAnterior();
					actualizarHorario();
					actualizarUHsLista(null);
				}
			}
		});
		btnUHBorrar.setText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_BtnUHBorrar_Text"));

		List listUHs = new List(grpUHs, SWT.BORDER | SWT.V_SCROLL);
		listUHs.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_ListUHs_ToolTip"));
		GridData gd_listUHs = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 4);
		gd_listUHs.widthHint = 200;
		gd_listUHs.heightHint = 50;
		listUHs.setLayoutData(gd_listUHs);
		listConIdUHs = new ListConId(listUHs);
		// Selecting a list entry loads that UH into the editors and re-runs the validity checks
		// without saving anything.
		listUHs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();
				actualizarUHDatos();
			}
		});

		Label lblMateriaclase = new Label(grpUHs, SWT.NONE);
		lblMateriaclase.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM,
				false, false, 1, 1));
		lblMateriaclase.setText("MateriaClase:");
		// Empty placeholder that fills the fourth cell of the first row, so the materia combo
		// moves to the next row.
		new Label(grpUHs, SWT.NONE);

		Combo comboMateriaClase = new Combo(grpUHs, SWT.READ_ONLY);
		comboMateriaClase.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_ComboMateriaClase_ToolTip"));
		GridData gd_comboMateriaClase = new GridData(SWT.FILL, SWT.TOP,
				true, false, 2, 1);
		gd_comboMateriaClase.widthHint = 150;
		comboMateriaClase.setLayoutData(gd_comboMateriaClase);
		comboConIdMateriaClase = new ComboConId(comboMateriaClase);
		// A materia change is refused when consultarEvaluableConUHvacio returns false for the
		// selected UH; otherwise all fields are saved.
		comboMateriaClase.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// This branch saves without the start/end and overlap checks that the day and time
				// combos run.
				if (!PCuaderno.MiPCuaderno.bbdd
						.consultarEvaluableConUHvacio(listConIdUHs
								.idSeleccionado())) {
					PCuaderno.MiPCuaderno
							.error(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboMateriaClase_Error_Evaluable"));
					// Reverts the combo to the stored materia id, read from column 1 of the first
					// row of consultarUH, which is the same column actualizarUHDatos uses.
					Vector<Vector<String>> tabla = PCuaderno.MiPCuaderno.bbdd
							.consultarUH(null, listConIdUHs.idSeleccionado(),
									false);
					comboConIdMateriaClase.seleccionarId(tabla.get(0).get(1));
				} else {
					// Writes every field from the combos, not only the materia, so the combos must
					// hold the selected UH's values before this point.
					tableHorario.deselectAll();
					PCuaderno.MiPCuaderno.bbdd.modificarUH(listConIdUHs
							.idSeleccionado(), comboConIdDiaSemana
							.idSeleccionado(), comboConIdMateriaClase
							.idSeleccionado(),
							horaComboInicio.horaSeleccionada(),
							minutoComboInicio.minutoSeleccionada(),
							horaComboFin.horaSeleccionada(),
							minutoComboFin.minutoSeleccionada());
					actualizarHorario();
					actualizarUHsLista(null);
				}
			}
		});

		Label lblDiaSemana = new Label(grpUHs, SWT.NONE);
		lblDiaSemana.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblDiaSemana.setText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_LblDiaSemana_Text"));

		Combo comboDiaSemana = new Combo(grpUHs, SWT.READ_ONLY);
		comboDiaSemana.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_ComboDiaSemana_ToolTip"));
		GridData gd_comboDiaSemana = new GridData(SWT.FILL, SWT.TOP, true,
				false, 1, 1);
		gd_comboDiaSemana.widthHint = 150;
		comboDiaSemana.setLayoutData(gd_comboDiaSemana);
		comboConIdDiaSemana = new ComboConId(comboDiaSemana);
		// Validation order: start after end marks only the time combos invalid; an overlap on the
		// chosen day marks the day and time combos invalid; in both cases nothing is saved. Only a
		// passing UH is written and the views rebuilt.
		comboDiaSemana.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();
				// Both times go through Fecha.hora so they can be compared as Calendar values;
				// before() and after() are strict, so equal start and end pass this check.
				Calendar inicio = Fecha.hora(
						horaComboInicio.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada());
				Calendar fin = Fecha.hora(horaComboFin.horaSeleccionada(),
						minutoComboFin.minutoSeleccionada());
				// Example: start 10:00 and end 09:30 make inicio.after(fin) true, so the change is
				// shown as invalid and not stored.
				if (inicio.after(fin)) {
					tramoValido(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboDiaSemana_Info_Fin"));
				} else if (PCuaderno.MiPCuaderno.bbdd.consultarUHsolapada(
						listConIdUHs.idSeleccionado(), comboConIdDiaSemana
								.idSeleccionado(), horaComboInicio
								.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada(), horaComboFin
								.horaSeleccionada(), minutoComboFin
								.minutoSeleccionada())) {
					// The current UH's id is passed to consultarUHsolapada along with the new
					// values; the overlap result decides whether anything is saved.
					uHValida(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboDiaSemana_Info_Solapada"));
				} else {
					// Clears any earlier invalid marks before saving.
					uHValida(true);
					PCuaderno.MiPCuaderno.bbdd.modificarUH(listConIdUHs
							.idSeleccionado(), comboConIdDiaSemana
							.idSeleccionado(), comboConIdMateriaClase
							.idSeleccionado(),
							horaComboInicio.horaSeleccionada(),
							minutoComboInicio.minutoSeleccionada(),
							horaComboFin.horaSeleccionada(), minutoComboFin
									.minutoSeleccionada());
					actualizarHorario();
					actualizarUHsLista(null);
				}
			}
		});

		Group groupInicioFin = new Group(grpUHs, SWT.NONE);
		GridData gd_groupInicioFin = new GridData(SWT.FILL, SWT.BOTTOM, true,
				false, 2, 1);
		gd_groupInicioFin.widthHint = 200;
		groupInicioFin.setLayoutData(gd_groupInicioFin);
		GridLayout gl_groupInicioFin = new GridLayout(7, false);
		gl_groupInicioFin.verticalSpacing = 2;
		gl_groupInicioFin.marginWidth = 2;
		gl_groupInicioFin.marginHeight = 2;
		gl_groupInicioFin.horizontalSpacing = 2;
		groupInicioFin.setLayout(gl_groupInicioFin);
		Combo comboHoraInicio = new Combo(groupInicioFin, SWT.READ_ONLY);
		comboHoraInicio.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_ComboHoraInicio_ToolTip"));
		GridData gd_comboHoraInicio = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1);
		gd_comboHoraInicio.widthHint = 60;
		comboHoraInicio.setLayoutData(gd_comboHoraInicio);
		comboHoraInicio.setText("99");
		horaComboInicio = new HoraCombo(comboHoraInicio);
		// Start-hour change: same check-then-save sequence as the day combo, with its own message
		// keys.
		comboHoraInicio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();
				Calendar inicio = Fecha.hora(
						horaComboInicio.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada());
				Calendar fin = Fecha.hora(horaComboFin.horaSeleccionada(),
						minutoComboFin.minutoSeleccionada());
				if (inicio.after(fin)) {
					tramoValido(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboHoraInicio_Info_Fin"));
				} else if (PCuaderno.MiPCuaderno.bbdd.consultarUHsolapada(
						listConIdUHs.idSeleccionado(), comboConIdDiaSemana
								.idSeleccionado(), horaComboInicio
								.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada(), horaComboFin
								.horaSeleccionada(), minutoComboFin
								.minutoSeleccionada())) {
					uHValida(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboHoraInicio_Info_Solapada"));
				} else {
					uHValida(true);
					PCuaderno.MiPCuaderno.bbdd.modificarUH(listConIdUHs
							.idSeleccionado(), comboConIdDiaSemana
							.idSeleccionado(), comboConIdMateriaClase
							.idSeleccionado(),
							horaComboInicio.horaSeleccionada(),
							minutoComboInicio.minutoSeleccionada(),
							horaComboFin.horaSeleccionada(), minutoComboFin
									.minutoSeleccionada());
					actualizarHorario();
					actualizarUHsLista(null);
				}
			}
		});
		Label labelDosPuntosInicio = new Label(groupInicioFin, SWT.NONE);
		labelDosPuntosInicio.setLayoutData(new GridData(SWT.CENTER,
				SWT.CENTER, false, false, 1, 1));
		labelDosPuntosInicio.setBounds(0, 0, 68, 17);
		labelDosPuntosInicio.setText(":");
		Combo comboMinutoInicio = new Combo(groupInicioFin, SWT.READ_ONLY);
		comboMinutoInicio.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_ComboMinutoInicio_ToolTip"));
		GridData gd_comboMinutoInicio = new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1);
		gd_comboMinutoInicio.widthHint = 60;
		comboMinutoInicio.setLayoutData(gd_comboMinutoInicio);
		comboMinutoInicio.setText("99");
		minutoComboInicio = new MinutoCombo(comboMinutoInicio);
		// Start-minute change: same check-then-save sequence, so a minute that makes the start
		// later than the end is shown but not stored.
		comboMinutoInicio.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();

				Calendar inicio = Fecha.hora(
						horaComboInicio.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada());
				Calendar fin = Fecha.hora(horaComboFin.horaSeleccionada(),
						minutoComboFin.minutoSeleccionada());
				if (inicio.after(fin)) {
					tramoValido(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboMinutoInicio_Info_Fin"));
				} else if (PCuaderno.MiPCuaderno.bbdd.consultarUHsolapada(
						listConIdUHs.idSeleccionado(), comboConIdDiaSemana
								.idSeleccionado(), horaComboInicio
								.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada(), horaComboFin
								.horaSeleccionada(), minutoComboFin
								.minutoSeleccionada())) {
					uHValida(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboMinutoInicio_Info_Solapada"));
				} else {
					uHValida(true);
					PCuaderno.MiPCuaderno.bbdd.modificarUH(listConIdUHs
							.idSeleccionado(), comboConIdDiaSemana
							.idSeleccionado(), comboConIdMateriaClase
							.idSeleccionado(),
							horaComboInicio.horaSeleccionada(),
							minutoComboInicio.minutoSeleccionada(),
							horaComboFin.horaSeleccionada(), minutoComboFin
									.minutoSeleccionada());
					actualizarHorario();
					actualizarUHsLista(null);
				}
			}
		});
		Label labelGuion = new Label(groupInicioFin, SWT.NONE);
		labelGuion.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1));
		labelGuion.setText("-");
		Combo comboHoraFin = new Combo(groupInicioFin, SWT.READ_ONLY);
		comboHoraFin.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_ComboHoraFin_ToolTip"));
		GridData gd_comboHoraFin = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1);
		gd_comboHoraFin.widthHint = 60;
		comboHoraFin.setLayoutData(gd_comboHoraFin);
		comboHoraFin.setText("99");
		horaComboFin = new HoraCombo(comboHoraFin);
		// End-hour change: same check-then-save sequence as the other time combos.
		comboHoraFin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();
				Calendar inicio = Fecha.hora(
						horaComboInicio.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada());
				Calendar fin = Fecha.hora(horaComboFin.horaSeleccionada(),
						minutoComboFin.minutoSeleccionada());
				if (inicio.after(fin)) {
					tramoValido(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboHoraFin_Info_Fin"));
				} else if (PCuaderno.MiPCuaderno.bbdd.consultarUHsolapada(
						listConIdUHs.idSeleccionado(), comboConIdDiaSemana
								.idSeleccionado(), horaComboInicio
								.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada(), horaComboFin
								.horaSeleccionada(), minutoComboFin
								.minutoSeleccionada())) {
					uHValida(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboHoraFin_Info_Solapada"));
				} else {
					uHValida(true);
					PCuaderno.MiPCuaderno.bbdd.modificarUH(listConIdUHs
							.idSeleccionado(), comboConIdDiaSemana
							.idSeleccionado(), comboConIdMateriaClase
							.idSeleccionado(),
							horaComboInicio.horaSeleccionada(),
							minutoComboInicio.minutoSeleccionada(),
							horaComboFin.horaSeleccionada(), minutoComboFin
									.minutoSeleccionada());
					actualizarHorario();
					actualizarUHsLista(null);
				}
			}
		});
		Label labelDosPuntosFin = new Label(groupInicioFin, SWT.NONE);
		labelDosPuntosFin.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false, 1, 1));
		labelDosPuntosFin.setText(":");
		Combo comboMinutoFin = new Combo(groupInicioFin, SWT.READ_ONLY);
		comboMinutoFin.setToolTipText(PCuaderno.MiPCuaderno.mensajes
				.getString("Horario_ComboMinutoFin_ToolTip"));
		GridData gd_comboMinutoFin = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1);
		gd_comboMinutoFin.widthHint = 60;
		comboMinutoFin.setLayoutData(gd_comboMinutoFin);
		comboMinutoFin.setText("99");
		minutoComboFin = new MinutoCombo(comboMinutoFin);
		// End-minute change: same check-then-save sequence; setting the end equal to the start
		// passes the order check.
		comboMinutoFin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tableHorario.deselectAll();
				Calendar inicio = Fecha.hora(
						horaComboInicio.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada());
				Calendar fin = Fecha.hora(horaComboFin.horaSeleccionada(),
						minutoComboFin.minutoSeleccionada());
				if (inicio.after(fin)) {
					tramoValido(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboMinutoFin_Info_Fin"));
				} else if (PCuaderno.MiPCuaderno.bbdd.consultarUHsolapada(
						listConIdUHs.idSeleccionado(), comboConIdDiaSemana
								.idSeleccionado(), horaComboInicio
								.horaSeleccionada(), minutoComboInicio
								.minutoSeleccionada(), horaComboFin
								.horaSeleccionada(), minutoComboFin
								.minutoSeleccionada())) {
					uHValida(false);
					PCuaderno.MiPCuaderno
							.informacion(PCuaderno.MiPCuaderno.mensajes
									.getString("Horario_ComboMinutoFin_Info_Solapada"));
				} else {
					uHValida(true);
					PCuaderno.MiPCuaderno.bbdd.modificarUH(listConIdUHs
							.idSeleccionado(), comboConIdDiaSemana
							.idSeleccionado(), comboConIdMateriaClase
							.idSeleccionado(),
							horaComboInicio.horaSeleccionada(),
							minutoComboInicio.minutoSeleccionada(),
							horaComboFin.horaSeleccionada(), minutoComboFin
									.minutoSeleccionada());
					actualizarHorario();
					actualizarUHsLista(null);
				}
			}
		});
		// The day, hour and minute combos get their fixed option lists here; the materia combo is
		// filled later by actualizar.
		comboConIdDiaSemana.rellenarDiasSemana();
		horaComboInicio.rellenaComboLaborales();
		horaComboFin.rellenaComboLaborales();
		minutoComboInicio.rellena();
		minutoComboFin.rellena();
	}

	/**
	 * Marks the day combo along with the time combos, since an overlap depends on both the day and
	 * the time range.
	 */
	public void uHValida(boolean valido) {
		comboConIdDiaSemana.valido(valido);
		tramoValido(valido);
	}

	/**
	 * Marks only the four time combos; used for a start later than the end, which does not depend
	 * on the day.
	 */
	public void tramoValido(boolean valido) {
		horaComboInicio.valido(valido);
		minutoComboInicio.valido(valido);
		horaComboFin.valido(valido);
		minutoComboFin.valido(valido);
	}

	/**
	 * Rebuilds the grid from every UH returned by consultarUH(null, null, false). Rows appear in
	 * the order their time range first occurs in the query result, with no sorting here. idHorario
	 * is rebuilt in parallel, so the click handler's row and column indices keep matching the
	 * table.
	 */
	public void actualizarHorario() {
		// Any item left after removeAll is disposed one by one until the table is empty.
		tableHorario.removeAll();
		while (tableHorario.getItems().length > 0) {
			tableHorario.getItems()[0].dispose();
		}

		// horas maps each distinct time-range string to its row index, via indexOf.
		Vector<String> horas = new Vector<String>();
		Vector<Vector<String>> horario = new Vector<Vector<String>>();
		// Inicializar el Id de cada elemento del horario
		idHorario = null;
		idHorario = new Vector<Vector<String>>();

		Vector<Vector<String>> uhs = new Vector<Vector<String>>();
		uhs = PCuaderno.MiPCuaderno.bbdd.consultarUH(null, null, false);
		if (uhs != null && uhs.size() > 0)
			for (int i = 0; i < uhs.size(); i++) {
				// Row columns 3 to 6 hold the start hour, start minute, end hour and end minute;
				// columns 7 to 10 are joined into the cell label, with the "Ordinal" message
				// between 8 and 9.
				String tramo = Fecha.formaUHoraria(uhs.get(i).get(3), uhs.get(i)
						.get(4), uhs.get(i).get(5), uhs.get(i).get(6));
				String materiaClase = uhs.get(i).get(7) + " "
						+ uhs.get(i).get(8)
						+ PCuaderno.MiPCuaderno.mensajes.getString("Ordinal")
						+ uhs.get(i).get(9) + " " + uhs.get(i).get(10);
				// Guardar en 'horario' la referencia de la lista 'horas' de
				// cada UH
				int fila = horas.indexOf(tramo);
				// A new time range opens a row in both horario and idHorario with
				// NDiasSemanaLaborales+1 empty slots, and slot 0 of the text row gets the range.
				if (fila < 0) {
					horas.addElement(tramo);
					fila = horas.size() - 1;
					idHorario.add(new Vector<String>());
					for (int j = 0; j < Fecha.NDiasSemanaLaborales + 1; j++)
						idHorario.get(fila).add("");
					horario.add(new Vector<String>());
					for (int j = 0; j < Fecha.NDiasSemanaLaborales + 1; j++)
						horario.get(fila).add("");
					horario.get(fila).set(0, tramo);
				}

				// FIJAR LAS UHs DE MI HORARIO
				int dia = Integer.parseInt(uhs.get(i).get(2));
				// Converts the stored day number (column 2) into a table column, counting from the
				// first working day and moving earlier days to the end, matching the header loop.
				// Example with PrimerDiaSemanaLaboral 2 and NDiasSemana 7: day 2 gives column 1,
				// day 6 gives column 5, and day 0 gives 0+1+7-2 = column 6.
				int columna;
				if (dia >= Fecha.PrimerDiaSemanaLaboral) // Desde el primer dia laboral
					columna = dia + 1 - Fecha.PrimerDiaSemanaLaboral;
				else
					// Dias anteriores al primer dia laboral: al final
					columna = dia + 1 + Fecha.NDiasSemana
							- Fecha.PrimerDiaSemanaLaboral;
				// Two UHs with the same range and day share a cell, and the later one in the query
				// result overwrites both the text and the id.
				horario.get(fila).set(columna, materiaClase);
				idHorario.get(fila).set(columna, uhs.get(i).get(0));
			}
		// With no UHs horario is empty and this loop is skipped, so horario.get(0) is reached only
		// when at least one row exists; every row has the same length.
		for (int i = 0; i < horario.size(); i++) {
			TableItem item = new TableItem(tableHorario, SWT.NONE);
			// Cells past the table's column count rely on the header loop having created enough
			// columns.
			for (int j = 0; j < horario.get(0).size(); j++)
				item.setText(j, horario.get(i).get(j));
		}
		// Column widths are recomputed because the new rows can change the client area.
		redimensiona();
	}

	/**
	 * Refills the list from the database, selects the given id (null when the caller has none to
	 * select) and loads the selected UH into the editors.
	 */
	public void actualizarUHsLista(String id) {
		listConIdUHs.rellenarUHs();
		listConIdUHs.seleccionarId(id);
		actualizarUHDatos();
	}

	/**
	 * Copies the selected UH into the editors and re-runs the order and overlap checks only to
	 * mark the combos; nothing is saved here.
	 */
	public void actualizarUHDatos() {

		// With no selection, invalid marks are cleared and every editor plus the delete button is
		// disabled, so no handler can write a UH without an id.
		if (listConIdUHs.idSeleccionado() == null) {
			uHValida(true);
			comboConIdMateriaClase.deshabilitar();
			comboConIdDiaSemana.deshabilitar();
			horaComboInicio.deshabilitar();
			minutoComboInicio.deshabilitar();
			horaComboFin.deshabilitar();
			minutoComboFin.deshabilitar();
			btnUHBorrar.setEnabled(false);
		} else {
			// Reads the first row of consultarUH for the selected id: column 1 is the materia id,
			// column 2 the day, and columns 3 to 6 the start and end times.
			Vector<Vector<String>> uh = PCuaderno.MiPCuaderno.bbdd.consultarUH(
					null, listConIdUHs.idSeleccionado(), false);
			comboConIdMateriaClase.seleccionarId(uh.get(0).get(1));
			comboConIdMateriaClase.habilitar();
			comboConIdDiaSemana.seleccionarId(uh.get(0).get(2));
			comboConIdDiaSemana.habilitar();
			horaComboInicio.seleccionarHora(uh.get(0).get(3));
			minutoComboInicio.seleccionarMinuto(uh.get(0).get(4));
			horaComboFin.seleccionarHora(uh.get(0).get(5));
			minutoComboFin.seleccionarMinuto(uh.get(0).get(6));
			horaComboInicio.habilitar();
			minutoComboInicio.habilitar();
			horaComboFin.habilitar();
			minutoComboFin.habilitar();

			// Times are read back from the combos rather than from the query row, so they are
			// compared in the same form the edit handlers use.
			Calendar inicio = Fecha.hora(horaComboInicio.horaSeleccionada(),
					minutoComboInicio.minutoSeleccionada());
			Calendar fin = Fecha.hora(horaComboFin.horaSeleccionada(),
					minutoComboFin.minutoSeleccionada());
			if (inicio.after(fin)) {
				tramoValido(false);
				PCuaderno.MiPCuaderno
						.informacion(PCuaderno.MiPCuaderno.mensajes
								.getString("Horario_ActualizarUHDatos_Info_Fin"));
			} else if (PCuaderno.MiPCuaderno.bbdd.consultarUHsolapada(
					listConIdUHs.idSeleccionado(), comboConIdDiaSemana
							.idSeleccionado(), horaComboInicio
							.horaSeleccionada(), minutoComboInicio
							.minutoSeleccionada(), horaComboFin
							.horaSeleccionada(), minutoComboFin
							.minutoSeleccionada())) {
				uHValida(false);
				PCuaderno.MiPCuaderno
						.informacion(PCuaderno.MiPCuaderno.mensajes
								.getString("Horario_ActualizarUHDatos_Info_Solapa"));
			} else uHValida(true);
			// Delete is enabled whenever a UH is selected, even if it is marked invalid, so a
			// conflicting UH can still be removed.
			btnUHBorrar.setEnabled(true);
		}
	}
}
