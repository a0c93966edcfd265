/*
 * Builds an SWT panel for browsing and editing dated events that are stored through
 * PCuaderno.MiPCuaderno.bbdd: evaluations, meetings with tutors, staff or school council meetings,
 * and a free "other" type. The type combo and the past-events checkbox drive
 * actualizarListaEventos, which queries the events, formats one list row per event and restores
 * the selection. It then calls actualizarDatosEvento, which fills the shared date, time and text
 * fields and enables only the group that matches the event's type. Each editing widget writes its
 * change straight to the database, rebuilds the list, reselects the same event and refreshes the
 * calendar label for the affected day. Fecha.fechaDeTrabajo is shared with the rest of the
 * program: new events default to it, and changing an event's date updates it.
 */
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Laid out as a two-column grid: compositeContenido spans four rows in the first column, and the
 * evaluation, tutor-meeting, council and "other" groups fill those four rows in the second column,
 * in the order initialize creates them.
 */
public class Evento extends Composite {

	/**
	 * Left-hand column that holds the type bar, the event list, the date and time row and the
	 * three shared text areas; createComboTipo and createComboFecha add their rows to it, so it
	 * must exist before they run.
	 */
	private Composite compositeContenido;

	/**
	 * The enabled state of each of the four type groups doubles as a flag: actualizarDatosEvento
	 * clears and disables a group's children only when the group is enabled, and enables only the
	 * group that matches the selected event.
	 */
	private Group groupEvaluacion = null;

	private Group groupCitaTutores = null;

	private Group groupCCEscolar = null;

	private Group groupOtro = null;

	private Label labelTipo = null;

	private Label labelFecha = null;

	private Label labelDosPuntos = null;

	private Label labelSumario = null;

	private Label labelPreparativos = null;

	private Label labelConclusion = null;

	private Label labelEvaluacionClase = null;

	private Label labelCitaTutoresRelacion = null;

	private Text textCitaTutoresRelacion = null;

	public Text getTextCitaTutoresRelacion() {
		return textCitaTutoresRelacion;
	}

	private Text textAreaSumario = null;

	public Text getTextAreaSumario() {
		return textAreaSumario;
	}

	private Text textAreaPreparativos = null;

	public Text getTextAreaPreparativos() {
		return textAreaPreparativos;
	}

	private Text textAreaConclusion = null;

	public Text getTextAreaConclusion() {
		return textAreaConclusion;
	}

	private Text textAreaEvaluacionDescripcion = null;

	public Text getTextAreaEvaluacionDescripcion() {
		return textAreaEvaluacionDescripcion;
	}

	private Text textAreaOtroDescripcion = null;

	public Text getTextAreaOtroDescripcion() {
		return textAreaOtroDescripcion;
	}

	private Combo comboEvaluacionClase = null;

	private Combo comboFecha = null;

	private Combo comboHoras = null;

	private Combo comboMinutos = null;

	private Combo comboTipo = null;

	/**
	 * Wraps comboTipo; idSeleccionado returns the type id as a string, which is parsed as an int
	 * and compared with the BBDD.idTipo constants throughout.
	 */
	private ComboConId comboConIdTipo = null;

	private FechaCombo fechaComboFecha = null;

	public FechaCombo getFechaComboFecha() {
		return fechaComboFecha;
	}

	private MinutoCombo minutoComboMinutos = null;

	private HoraCombo horaComboHoras = null;

	private List listEventos = null;

	private List listCitaTutoresEstudiantes = null;

	/**
	 * Maps rows of listEventos to event ids. Its idSeleccionado is the event that every editing
	 * listener writes to, and each TextoDemorado.add call receives it.
	 */
	private ListConId listConIdEventos = null;

	private Button buttonNuevo = null;

	private Button buttonBorrar = null;

	private Button radioButtonCCEOrdinario = null;

	private Button radioButtonCCEExtraordinario = null;

	/**
	 * When unticked, the list query and the date combos start from today at midnight
	 * (Fecha.fechaHoraCero of the current time); when ticked, null is passed in place of that
	 * date.
	 */
	private Button checkBoxPasado = null;

	/**
	 * Created in createComboEvaluacionClase; it maps the evaluation class combo to class ids.
	 */
	private ComboConId comboConIdClase;
	/**
	 * Maps the multi-select student list of the tutor-meeting group to student ids; actualizar
	 * refills it with rellenaListConIdTutoria.
	 */
	private ListConId listConIdCitaTutoresEstudiantes;

	/**
	 * Constructor
	 */
	public Evento(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Public refresh. The class combo and the tutoring student list are refilled first, because
	 * actualizarTipo goes through actualizarDatosEvento, which selects ids inside those widgets.
	 */
	public void actualizar() {
		comboConIdClase.rellenarClases(null, null, null);
		listConIdCitaTutoresEstudiantes.rellenaListConIdTutoria();
		actualizarTipo();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The four groups are built before actualizarTipo runs at the end, because that call
		// reaches actualizarDatosEvento, which reads the enabled state and the children of every
		// group. Calling it earlier would dereference null group fields.
		GridLayout gridLayoutCompositeEvento = new GridLayout();
		gridLayoutCompositeEvento.horizontalSpacing = 2;
		gridLayoutCompositeEvento.verticalSpacing = 2;
		gridLayoutCompositeEvento.marginWidth = 2;
		gridLayoutCompositeEvento.marginHeight = 2;
		gridLayoutCompositeEvento.numColumns = 2;
		GridData gridDataCompositeEvento = new GridData();
		gridDataCompositeEvento.grabExcessHorizontalSpace = true;
		gridDataCompositeEvento.grabExcessVerticalSpace = true;
		gridDataCompositeEvento.horizontalAlignment = GridData.FILL;
		gridDataCompositeEvento.verticalAlignment = GridData.FILL;
		this.setLayoutData(gridDataCompositeEvento);
		this.setLayout(gridLayoutCompositeEvento);
		this.setSize(new Point(685, 340));
		
		// Contenido
		createGroupContenido();

		// Evaluación
		createGroupEvaluacion();

		// Cita con tutores
		createGroupCitaTutores();

		// Claustro y Consejo Escolar
		createGroupClaustroCEscolar();

		// Otro
		createGroupOtro();

		// Eventos
		actualizarTipo();
	}

	/**
	 * Placeholder for the actions group; currently does nothing
	 * 
	 * @return void
	 */
	private void createGroupAcciones() {
	}

	/**
	 * This method initializes compositeContenido
	 * 
	 * @return void
	 */
	private void createGroupContenido() {
		// The default GridLayout has a single column, so the children stack vertically: type bar,
		// event list, date and time row, then each label above its text area.
		GridLayout gl_compositeContenido = new GridLayout();
		gl_compositeContenido.horizontalSpacing = 2;
		gl_compositeContenido.marginWidth = 2;
		gl_compositeContenido.marginHeight = 2;
		gl_compositeContenido.verticalSpacing = 2;
		GridData gd_compositeContenido = new GridData();
		gd_compositeContenido.verticalAlignment = GridData.FILL;
		gd_compositeContenido.grabExcessHorizontalSpace = true;
		gd_compositeContenido.grabExcessVerticalSpace = true;
		// Spanning four rows keeps this column beside all four type groups in the outer grid.
		gd_compositeContenido.verticalSpan = 4;
		gd_compositeContenido.horizontalAlignment = GridData.FILL;
		compositeContenido = new Composite(this, 0);
		compositeContenido.setLayoutData(gd_compositeContenido);
		compositeContenido.setLayout(gl_compositeContenido);

		// Seleccion de tipos y acciones
		createComboTipo();
		createGroupAcciones();

		// Lista de eventos
		GridData gridDataListEventos = new org.eclipse.swt.layout.GridData();
		gridDataListEventos.horizontalAlignment = GridData.FILL;
		gridDataListEventos.verticalAlignment = GridData.FILL;
		// With grabExcessVerticalSpace set, the list shares extra height with the text areas; 75
		// is only its preferred height.
		gridDataListEventos.heightHint = 75;
		gridDataListEventos.grabExcessVerticalSpace = true;
		gridDataListEventos.grabExcessHorizontalSpace = true;
		listEventos = new org.eclipse.swt.widgets.List(compositeContenido,
				SWT.BORDER | SWT.V_SCROLL);
		listEventos.setLayoutData(gridDataListEventos);
		listEventos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ListEventos_ToolTip"));

		// Selecting a row loads that event into the editing widgets.
		listEventos.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						actualizarDatosEvento();
					}
				});

		// Created before the text areas below, because each TextoDemorado.add call receives this
		// wrapper.
		listConIdEventos = new ListConId(listEventos);

		// Combo fecha
		createComboFecha();

		// Combo horas
		createComboHora();

		// Combo minutos
		createComboMinuto();

		// LabelSumario
		GridData gridDataLabelSumario = new org.eclipse.swt.layout.GridData();
		gridDataLabelSumario.horizontalAlignment = GridData.FILL;
		gridDataLabelSumario.verticalAlignment = GridData.END;
		labelSumario = new org.eclipse.swt.widgets.Label(compositeContenido,
				org.eclipse.swt.SWT.HORIZONTAL);
		labelSumario.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_LabelSumario_Text"));
		labelSumario.setLayoutData(gridDataLabelSumario);

		// TextAreaSumario
		GridData gridDataTextAreaSumario = new org.eclipse.swt.layout.GridData();
		gridDataTextAreaSumario.minimumHeight = 25;
		gridDataTextAreaSumario.horizontalAlignment = GridData.FILL;
		gridDataTextAreaSumario.grabExcessVerticalSpace = true;
		gridDataTextAreaSumario.grabExcessHorizontalSpace = true;
		gridDataTextAreaSumario.heightHint = 50;
		gridDataTextAreaSumario.verticalSpan = 1;
		gridDataTextAreaSumario.verticalAlignment = GridData.FILL;
		textAreaSumario = new org.eclipse.swt.widgets.Text(compositeContenido,
				org.eclipse.swt.SWT.MULTI | org.eclipse.swt.SWT.BORDER
						| org.eclipse.swt.SWT.WRAP
						| org.eclipse.swt.SWT.V_SCROLL);
		textAreaSumario.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_TextAreaSumario_ToolTip"));
		textAreaSumario.setLayoutData(gridDataTextAreaSumario);
		// Registers the summary area with TextoDemorado together with listConIdEventos. Because of
		// this registration, actualizarDatosEvento fills the area with
		// TextoDemorado.modificaSinActualizar instead of setText, and it calls escribeSiHay before
		// switching events.
		TextoDemorado.add(textAreaSumario, false, Integer.valueOf(1024), null, null,
				true, listConIdEventos, null);

		// LabelPreparativos
		GridData gridDataLabelPreparativos = new org.eclipse.swt.layout.GridData();
		gridDataLabelPreparativos.horizontalAlignment = GridData.FILL;
		gridDataLabelPreparativos.grabExcessVerticalSpace = false;
		gridDataLabelPreparativos.verticalAlignment = GridData.END;
		labelPreparativos = new org.eclipse.swt.widgets.Label(compositeContenido,
				org.eclipse.swt.SWT.NONE);
		labelPreparativos.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_LabelPreparitivos_Text"));
		labelPreparativos.setLayoutData(gridDataLabelPreparativos);

		// TextoAreaPreparativos
		GridData gridDataTextAreaPreparativos = new org.eclipse.swt.layout.GridData();
		gridDataTextAreaPreparativos.minimumHeight = 25;
		gridDataTextAreaPreparativos.horizontalAlignment = GridData.FILL;
		gridDataTextAreaPreparativos.grabExcessVerticalSpace = true;
		gridDataTextAreaPreparativos.grabExcessHorizontalSpace = true;
		gridDataTextAreaPreparativos.heightHint = 50;
		gridDataTextAreaPreparativos.verticalAlignment = GridData.FILL;
		textAreaPreparativos = new org.eclipse.swt.widgets.Text(
				compositeContenido, org.eclipse.swt.SWT.MULTI
						| org.eclipse.swt.SWT.BORDER | org.eclipse.swt.SWT.WRAP
						| org.eclipse.swt.SWT.V_SCROLL);
		textAreaPreparativos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_TextAreaPreparitivos_ToolTip"));
		textAreaPreparativos.setLayoutData(gridDataTextAreaPreparativos);
		// Same registration as the summary area, with 512 in place of 1024.
		TextoDemorado.add(textAreaPreparativos, false, Integer.valueOf(512), null,
				null, true, listConIdEventos, null);

		// LabelConclusion
		GridData gridDataLabelConclusion = new org.eclipse.swt.layout.GridData();
		gridDataLabelConclusion.horizontalAlignment = GridData.FILL;
		gridDataLabelConclusion.verticalAlignment = GridData.END;
		labelConclusion = new org.eclipse.swt.widgets.Label(compositeContenido,
				org.eclipse.swt.SWT.NONE);
		labelConclusion.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_LabelConclusion_Text"));
		labelConclusion.setLayoutData(gridDataLabelConclusion);

		// TextoAreaConclusion
		GridData gridDataTextAreaConclusion = new org.eclipse.swt.layout.GridData();
		gridDataTextAreaConclusion.minimumHeight = 25;
		gridDataTextAreaConclusion.horizontalAlignment = GridData.FILL;
		gridDataTextAreaConclusion.grabExcessVerticalSpace = true;
		gridDataTextAreaConclusion.grabExcessHorizontalSpace = true;
		gridDataTextAreaConclusion.heightHint = 50;
		gridDataTextAreaConclusion.verticalAlignment = GridData.FILL;
		textAreaConclusion = new org.eclipse.swt.widgets.Text(
				compositeContenido, org.eclipse.swt.SWT.MULTI
						| org.eclipse.swt.SWT.BORDER | org.eclipse.swt.SWT.WRAP
						| org.eclipse.swt.SWT.V_SCROLL);
		textAreaConclusion.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_TextAreaConclusion_ToolTip"));
		textAreaConclusion.setLayoutData(gridDataTextAreaConclusion);

		// Same registration as the preparation area.
		TextoDemorado.add(textAreaConclusion, false, Integer.valueOf(512), null, null,
				true, listConIdEventos, null);
	}

	/**
	 * This method initializes comboTipo
	 * 
	 * @return void
	 */
	private void createComboTipo() {
		// One row of five columns that holds exactly five children: the label, the type combo, the
		// past checkbox, the new button and the delete button.
		Composite composite = new Composite(compositeContenido, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,
				1, 1));
		GridLayout gl_composite = new GridLayout(5, false);
		gl_composite.horizontalSpacing = 2;
		gl_composite.marginHeight = 2;
		gl_composite.marginWidth = 2;
		gl_composite.verticalSpacing = 2;
		composite.setLayout(gl_composite);

		labelTipo = new Label(composite, SWT.NONE);
		labelTipo.setLayoutData(
				new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		labelTipo.setText("Tipo:");

		comboTipo = new org.eclipse.swt.widgets.Combo(composite,
				org.eclipse.swt.SWT.READ_ONLY);
		GridData gd_comboTipo = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		gd_comboTipo.widthHint = 100;
		comboTipo.setLayoutData(gd_comboTipo);
		comboTipo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ComboTipo_Text"));
		comboTipo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ComboTipo_ToolTip"));

		// A type change rebuilds the list with null, so the currently selected event stays
		// selected if it still appears, and then moves focus to the list.
		comboTipo
				.addSelectionListener(new org.eclipse.swt.events.SelectionListener() {

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						actualizarListaEventos(null);
						listConIdEventos.fijarFoco();
					}

					public void widgetDefaultSelected(
							org.eclipse.swt.events.SelectionEvent e) {
					}
				});

		// The wrapper is created empty; actualizarTipo fills it through rellenarTipoEvento.
		comboConIdTipo = new ComboConId(comboTipo);

		// CheckBox mostrar pasado
		checkBoxPasado = new org.eclipse.swt.widgets.Button(composite, SWT.CHECK);
		checkBoxPasado.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_CheckBoxPasado_ToolTip"));
		checkBoxPasado.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_CheckBoxPasado_Text"));
		// Toggling the checkbox only widens or narrows the date range of the list query, so the
		// list is rebuilt the same way as after a type change.
		checkBoxPasado
				.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						actualizarListaEventos(null);
						listConIdEventos.fijarFoco();
					}
				});

		// Boton añadir evento
		buttonNuevo = new org.eclipse.swt.widgets.Button(composite, SWT.NONE);
		buttonNuevo.setLayoutData(
				new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		buttonNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ButtonNuevo_Text"));
		// Stays disabled until actualizarListaEventos finds a type selected at any index other
		// than 0.
		buttonNuevo.setEnabled(false);
		buttonNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ButtonNuevo_ToolTip"));

		buttonNuevo.addSelectionListener(
				new org.eclipse.swt.events.SelectionAdapter() {

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {

						// Three lookups: the current teacher's tutoring class, all classes, and
						// the teacher's tutoring students. Empty vectors are turned into null, so
						// the checks below only need to test for null.
						String idclaseTutoria = null;
						idclaseTutoria = PCuaderno.MiPCuaderno.bbdd.consultarIdClaseTutoria(PCuaderno.MiPCuaderno.bbdd
								.consultarIdPropio());
						Vector<Vector<String>> clases = PCuaderno.MiPCuaderno.bbdd
								.consultarClase(null, null);
						Vector<Vector<String>> estudiantes = PCuaderno.MiPCuaderno.bbdd
								.consultarEstudiantesTutoriaProfesor(PCuaderno.MiPCuaderno.bbdd
										.consultarIdPropio());
						if (estudiantes != null && estudiantes.size() == 0)
							estudiantes = null;
						if (clases != null && clases.size() == 0)
							clases = null;

						// The checks run in order and the first one that fails shows its message
						// and stops the insert: a tutor meeting needs a tutoring class, an
						// evaluation needs at least one class, and a tutor meeting needs tutoring
						// students. Other types skip all three checks.
						if (Integer.parseInt(comboConIdTipo.idSeleccionado()) == BBDD.idTipoCitaConTutores
								&& idclaseTutoria == null) {
							PCuaderno.MiPCuaderno
									.error(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ButtonNuevo_Error_NoClassTutor"));
						} else if (Integer
								.parseInt(comboConIdTipo.idSeleccionado()) == BBDD.idTipoEvaluacion
								&& clases == null) {
							PCuaderno.MiPCuaderno
									.error(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ButtonNuevo_Error_NoClass"));
						} else if (Integer
								.parseInt(comboConIdTipo.idSeleccionado()) == BBDD.idTipoCitaConTutores
								&& estudiantes == null) {
							PCuaderno.MiPCuaderno
									.error(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ButtonNuevo_Error_NoStudents"));
						} else {

							String id = null;

							// Types other than "other" take the date from
							// Fecha.diaLaboralOSiguiente applied to the working date. The "other"
							// type uses a clone of Fecha.fechaDeTrabajo, so the set calls below do
							// not change the shared working date.
							Calendar fecha = (Integer
									.valueOf(comboConIdTipo.idSeleccionado()).intValue() != BBDD.idTipoOtroTipo)
									// Evento distinto de "Otro"
									? Fecha.diaLaboralOSiguiente(
									Fecha.fechaDeTrabajo, false)
									// Evento de "Otro"
									: (Calendar) Fecha.fechaDeTrabajo.clone();
							// New events always start at 12:00:00 of the chosen day.
							fecha.set(Calendar.HOUR_OF_DAY, 12);
							fecha.set(Calendar.MINUTE, 0);
							fecha.set(Calendar.SECOND, 0);

							// The event is inserted with empty summary, preparation and conclusion
							// texts; the returned id is used to select the new row.
							id = PCuaderno.MiPCuaderno.bbdd
									.insertarEvento(Integer
											.parseInt(comboConIdTipo
													.idSeleccionado()), fecha,
											"", "", "");

							// Example: a working date of yesterday gives yesterday at 12:00, which
							// is earlier than now, so the checkbox is ticked. Without that, the
							// list query would start at today's midnight and leave the new event
							// out of the list.
							if (fecha.compareTo(Calendar.getInstance()) < 0)
								checkBoxPasado.setSelection(true);

							// The list is rebuilt with the new id selected, so
							// actualizarDatosEvento loads the new event before the calendar label
							// of its day is refreshed and focus goes to the summary.
							actualizarListaEventos(id);
							PCuaderno.MiPCuaderno.calendario
									.actualizarEtiquetaDia(fecha);
							textAreaSumario.setFocus();
						}
					}
				});

		// Enabled only by actualizarDatosEvento, and only while an event is selected.
		buttonBorrar = new org.eclipse.swt.widgets.Button(composite, SWT.NONE);
		buttonBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ButtonBorrar_Text"));
		buttonBorrar.setEnabled(false);
		buttonBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ButtonBorrar_ToolTip"));

		buttonBorrar
				.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						// The event is read before it is deleted, so that its date (columns 1 to
						// 3, passed to Fecha.fecha) is still available to refresh that day in the
						// calendar afterwards.
						Vector<Vector<String>> evento = new Vector<Vector<String>>();
						Calendar fecha;

						String id = listConIdEventos.idSeleccionado();
						evento = PCuaderno.MiPCuaderno.bbdd.consultarEvento(id);
						fecha = Fecha.fecha(evento.get(0).get(1), evento.get(0)
								.get(2), evento.get(0).get(3));

						PCuaderno.MiPCuaderno.bbdd.borrarEvento(id);

						PCuaderno.MiPCuaderno.calendario
								.actualizarEtiquetaDia(fecha);

						// The neighbouring row is selected before the rebuild, because
						// actualizarListaEventos(null) restores whatever is selected at that
						// moment; otherwise it would try to restore the deleted id.
						listConIdEventos.seleccionarSiguienteOAnterior();
						actualizarListaEventos(null);
						listConIdEventos.fijarFoco();

					}
				});
	}

	/**
	 * This method initializes comboFecha, comboHoras and comboMinutos
	 * 
	 * @return void
	 */
	private void createComboFecha() {
		// Seven columns in one row: the label spans 2, the date combo spans 2, and the hour combo,
		// the ":" label and the minute combo take one column each.
		Composite compositeFechaHora = new Composite(compositeContenido, SWT.NONE);
		compositeFechaHora.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,
				1, 1));
		GridLayout gl_compositeFechaHora = new GridLayout(7, false);
		gl_compositeFechaHora.verticalSpacing = 2;
		gl_compositeFechaHora.marginWidth = 2;
		gl_compositeFechaHora.marginHeight = 2;
		gl_compositeFechaHora.horizontalSpacing = 2;
		compositeFechaHora.setLayout(gl_compositeFechaHora);

		labelFecha = new org.eclipse.swt.widgets.Label(compositeFechaHora,
				org.eclipse.swt.SWT.NONE);
		labelFecha.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		labelFecha.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_LabelFecha_Text"));

		comboFecha = new org.eclipse.swt.widgets.Combo(compositeFechaHora,
				org.eclipse.swt.SWT.READ_ONLY);
		GridData gd_comboFecha = new GridData(SWT.FILL, SWT.CENTER, true, false,
				2, 1);
		gd_comboFecha.widthHint = 100;
		comboFecha.setLayoutData(gd_comboFecha);
		comboFecha.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ComboFecha_ToolTip"));

		comboFecha.setText("aaa 00-aaa-0000");

		comboFecha.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// A write happens only when a real item is picked; index -1 means no item is
				// selected.
				if (comboFecha.getSelectionIndex() >= 0) {

					// The id is captured before the list is rebuilt, so the same event can be
					// reselected afterwards.
					String idEvento = new String(listConIdEventos.idSeleccionado());

					// The old record is read before the date is changed, so both days can be
					// refreshed in the calendar. Example: moving an event from Monday to Wednesday
					// refreshes the labels for Monday and for Wednesday.
					Vector<Vector<String>> antiguo = PCuaderno.MiPCuaderno.bbdd.consultarEvento(idEvento);

					PCuaderno.MiPCuaderno.bbdd.modificarFechaEvento(idEvento,
							fechaComboFecha.fechaSeleccionada());

					actualizarListaEventos(null);

					listConIdEventos.seleccionarId(idEvento);

					PCuaderno.MiPCuaderno.calendario
							.actualizarEtiquetaDia(Fecha.fecha(antiguo.get(0).get(1),
									antiguo.get(0).get(2), antiguo.get(0).get(3)));

					PCuaderno.MiPCuaderno.calendario
							.actualizarEtiquetaDia(fechaComboFecha
									.fechaSeleccionada());
					// The chosen date becomes the shared working date, so the next new event
					// defaults to it.
					Fecha.fechaDeTrabajo = fechaComboFecha.fechaSeleccionada();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		fechaComboFecha = new FechaCombo(comboFecha);

		// comboHoras
		comboHoras = new org.eclipse.swt.widgets.Combo(compositeFechaHora,
				org.eclipse.swt.SWT.READ_ONLY);
		GridData gd_comboHoras = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		gd_comboHoras.widthHint = 10;
		comboHoras.setLayoutData(gd_comboHoras);
		comboHoras.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ComboHora_ToolTip"));

		comboHoras.setText("00");

		comboHoras.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The hour is written together with the currently selected minute through
				// Fecha.hora, because modificarHoraEvento takes both as one value.
				if (comboHoras.getSelectionIndex() >= 0) {

					String idEvento = new String(listConIdEventos.idSeleccionado());

					PCuaderno.MiPCuaderno.bbdd.modificarHoraEvento(idEvento,
							Fecha.hora(horaComboHoras.horaSeleccionada(),
									minutoComboMinutos.minutoSeleccionada()));

					actualizarListaEventos(null);

					listConIdEventos.seleccionarId(idEvento);

					PCuaderno.MiPCuaderno.calendario
							.actualizarEtiquetaDia(fechaComboFecha
									.fechaSeleccionada());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Wraps comboHoras; actualizarDatosEvento fills it with all hours or with working hours,
		// depending on the event type.
		horaComboHoras = new HoraCombo(comboHoras);

		// Colocar ":" para separar hora y minuto
		labelDosPuntos = new Label(compositeFechaHora, SWT.NONE);
		labelDosPuntos.setText(":");

		comboMinutos = new org.eclipse.swt.widgets.Combo(compositeFechaHora,
				org.eclipse.swt.SWT.READ_ONLY);
		comboMinutos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ComboMinuto_ToolTip"));
		GridData gd_comboMinutos = new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1);
		gd_comboMinutos.widthHint = 10;
		comboMinutos.setLayoutData(gd_comboMinutos);
		comboMinutos.setText("00");

		comboMinutos.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The minute listener writes only when minutoSeleccionada is non-null; otherwise
				// it follows the same write, rebuild and reselect steps as the hour listener.
				if (minutoComboMinutos.minutoSeleccionada() != null) {

					String idEvento = new String(listConIdEventos.idSeleccionado());

					PCuaderno.MiPCuaderno.bbdd.modificarHoraEvento(idEvento,
							Fecha.hora(horaComboHoras.horaSeleccionada(),
									minutoComboMinutos.minutoSeleccionada()));

					actualizarListaEventos(null);

					listConIdEventos.seleccionarId(idEvento);

					PCuaderno.MiPCuaderno.calendario
							.actualizarEtiquetaDia(fechaComboFecha
									.fechaSeleccionada());
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Refilled by actualizarDatosEvento through rellena every time an event is loaded.
		minutoComboMinutos = new MinutoCombo(comboMinutos);

	}

	/**
	 * Empty; comboHoras is created in createComboFecha
	 * 
	 * @return void
	 */
	private void createComboHora() {
	}

	/**
	 * Empty; comboMinutos is created in createComboFecha
	 * 
	 * @return void
	 */
	private void createComboMinuto() {
	}

	/**
	 * This method initializes comboEvaluacionClase
	 * 
	 * @return void
	 */
	private void createComboEvaluacionClase() {
		// Called after labelEvaluacionClase has been created, so in the group's two-column grid
		// the combo lands beside the label and the description area moves to the next row.
		GridData gridDataComboEventosEvaluacionClase = new org.eclipse.swt.layout.GridData();
		gridDataComboEventosEvaluacionClase.grabExcessHorizontalSpace = true;
		gridDataComboEventosEvaluacionClase.verticalAlignment = GridData.FILL;
		gridDataComboEventosEvaluacionClase.horizontalAlignment = GridData.FILL;
		comboEvaluacionClase = new org.eclipse.swt.widgets.Combo(groupEvaluacion,
				org.eclipse.swt.SWT.READ_ONLY);
		comboEvaluacionClase.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ComboEvaluacionClase_ToolTip"));
		comboEvaluacionClase.setLayoutData(gridDataComboEventosEvaluacionClase);

		comboEvaluacionClase.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Stores the chosen class id for the selected evaluation. The list is rebuilt
				// because an evaluation's row text includes data from its type record.
				PCuaderno.MiPCuaderno.bbdd.modificarClaseEvaluacion(
						listConIdEventos.idSeleccionado(),
						comboConIdClase.idSeleccionado());
				actualizarListaEventos(null);
				PCuaderno.MiPCuaderno.calendario
						.actualizarEtiquetaDia(fechaComboFecha
								.fechaSeleccionada());
				textAreaEvaluacionDescripcion.setFocus();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		comboConIdClase = new ComboConId(comboEvaluacionClase);

		// Filled at once with null for all three filters; actualizar refills it in the same way.
		comboConIdClase.rellenarClases(null, null, null);
	}

	/**
	 * This method initializes groupEvaluacion
	 * 
	 * @return void
	 */
	private void createGroupEvaluacion() {
		// Two columns: the class label and the class combo share the first row, and the
		// description area spans both columns below them.
		GridLayout gridLayoutGroupEvaluacion = new org.eclipse.swt.layout.GridLayout();
		gridLayoutGroupEvaluacion.numColumns = 2;
		gridLayoutGroupEvaluacion.verticalSpacing = 2;
		gridLayoutGroupEvaluacion.marginWidth = 2;
		gridLayoutGroupEvaluacion.marginHeight = 2;
		gridLayoutGroupEvaluacion.horizontalSpacing = 2;
		GridData gridDataGroupEvaluacion = new org.eclipse.swt.layout.GridData();
		gridDataGroupEvaluacion.horizontalAlignment = GridData.FILL;
		gridDataGroupEvaluacion.grabExcessVerticalSpace = true;
		gridDataGroupEvaluacion.grabExcessHorizontalSpace = true;
		gridDataGroupEvaluacion.verticalAlignment = GridData.FILL;
		groupEvaluacion = new Group(this, SWT.NONE);
		groupEvaluacion.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_GroupEvaluacion_Text"));
		// The group starts enabled, as the other groups do by default, so the first run of
		// actualizarDatosEvento clears and disables its children.
		groupEvaluacion.setEnabled(true);
		groupEvaluacion.setLayout(gridLayoutGroupEvaluacion);
		groupEvaluacion.setLayoutData(gridDataGroupEvaluacion);

		GridData gridDataLabelEvaluacionClase = new org.eclipse.swt.layout.GridData();
		gridDataLabelEvaluacionClase.horizontalAlignment = GridData.END;
		gridDataLabelEvaluacionClase.grabExcessHorizontalSpace = false;
		gridDataLabelEvaluacionClase.verticalAlignment = GridData.CENTER;
		labelEvaluacionClase = new org.eclipse.swt.widgets.Label(groupEvaluacion,
				org.eclipse.swt.SWT.NONE);
		labelEvaluacionClase.setLayoutData(gridDataLabelEvaluacionClase);
		labelEvaluacionClase.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_LabelEvaluacionClase_Text"));

		GridData gridDataTextAreaEvaluacionDescripcion = new org.eclipse.swt.layout.GridData();
		gridDataTextAreaEvaluacionDescripcion.horizontalAlignment = GridData.FILL;
		gridDataTextAreaEvaluacionDescripcion.grabExcessHorizontalSpace = true;
		gridDataTextAreaEvaluacionDescripcion.grabExcessVerticalSpace = true;
		gridDataTextAreaEvaluacionDescripcion.heightHint = -1;
		gridDataTextAreaEvaluacionDescripcion.horizontalSpan = 2;
		gridDataTextAreaEvaluacionDescripcion.verticalAlignment = GridData.FILL;

		// The combo has to be created between the label and the text area to keep that grid order.
		createComboEvaluacionClase();

		// TextAreaEvaluacionDescripcion
		textAreaEvaluacionDescripcion = new org.eclipse.swt.widgets.Text(
				groupEvaluacion, org.eclipse.swt.SWT.MULTI
						| org.eclipse.swt.SWT.BORDER | org.eclipse.swt.SWT.WRAP
						| org.eclipse.swt.SWT.V_SCROLL);
		textAreaEvaluacionDescripcion.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_TextAreaEvaluacionDescripcion_ToolTip"));
		textAreaEvaluacionDescripcion.setText("");
		textAreaEvaluacionDescripcion
				.setLayoutData(gridDataTextAreaEvaluacionDescripcion);
		// Registered with TextoDemorado in the same way as the shared text areas, with 256 passed
		// as the size argument.
		TextoDemorado.add(textAreaEvaluacionDescripcion, false, Integer.valueOf(256),
				null, null, true, listConIdEventos, null);
	}

	/**
	 * This method initializes groupCitaTutores
	 * 
	 * @return void
	 */
	private void createGroupCitaTutores() {
		// Two columns: the multi-select student list spans both columns, and the relation label
		// and text share the row below.
		GridLayout gridLayoutGroupCitaTutores = new org.eclipse.swt.layout.GridLayout();
		gridLayoutGroupCitaTutores.numColumns = 2;
		gridLayoutGroupCitaTutores.verticalSpacing = 2;
		gridLayoutGroupCitaTutores.marginWidth = 2;
		gridLayoutGroupCitaTutores.horizontalSpacing = 2;
		GridData gridDataGroupCitaTutores = new org.eclipse.swt.layout.GridData();
		gridDataGroupCitaTutores.grabExcessHorizontalSpace = false;
		gridDataGroupCitaTutores.grabExcessVerticalSpace = true;
		gridDataGroupCitaTutores.horizontalAlignment = GridData.FILL;
		gridDataGroupCitaTutores.verticalAlignment = GridData.FILL;
		groupCitaTutores = new Group(this, SWT.NONE);
		groupCitaTutores.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_GroupCitaTutores_Text"));
		groupCitaTutores.setLayout(gridLayoutGroupCitaTutores);
		groupCitaTutores.setLayoutData(gridDataGroupCitaTutores);

		GridData gridDataListCitaTutoresEstudiantes = new org.eclipse.swt.layout.GridData();
		gridDataListCitaTutoresEstudiantes.horizontalAlignment = GridData.FILL;
		gridDataListCitaTutoresEstudiantes.grabExcessHorizontalSpace = true;
		gridDataListCitaTutoresEstudiantes.grabExcessVerticalSpace = true;
		gridDataListCitaTutoresEstudiantes.heightHint = 50;
		gridDataListCitaTutoresEstudiantes.horizontalSpan = 2;
		gridDataListCitaTutoresEstudiantes.verticalAlignment = GridData.FILL;
		listCitaTutoresEstudiantes = new org.eclipse.swt.widgets.List(
				groupCitaTutores, org.eclipse.swt.SWT.MULTI
						| org.eclipse.swt.SWT.V_SCROLL | org.eclipse.swt.SWT.BORDER);
		listCitaTutoresEstudiantes.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_ListCitaTutoresEstudiantes_ToolTip"));
		listCitaTutoresEstudiantes.setLayoutData(gridDataListCitaTutoresEstudiantes);

		listCitaTutoresEstudiantes
				.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						// Every change writes the full set of selected student ids. The list row
						// then shows the first student and adds ";..." when there is more than
						// one.
						PCuaderno.MiPCuaderno.bbdd.modificarEstudiantesCitaTutor(
								listConIdEventos.idSeleccionado(),
								listConIdCitaTutoresEstudiantes
										.idSeleccionados());
						actualizarListaEventos(null);
						PCuaderno.MiPCuaderno.calendario
								.actualizarEtiquetaDia(fechaComboFecha
										.fechaSeleccionada());
						listCitaTutoresEstudiantes.setFocus();
					}
				});
		// Its ids are selected by actualizarDatosEvento through seleccionarIds from
		// consultarIdEstudiantesCitaTutores.
		listConIdCitaTutoresEstudiantes = new ListConId(listCitaTutoresEstudiantes);

		// LabelCitaTutoresRelacion
		labelCitaTutoresRelacion = new org.eclipse.swt.widgets.Label(
				groupCitaTutores, org.eclipse.swt.SWT.NONE);
		labelCitaTutoresRelacion.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_LabelCitaTutoresRelacion_Text"));
		GridData gridDataTextCitaTutoresRelacion = new org.eclipse.swt.layout.GridData();
		gridDataTextCitaTutoresRelacion.grabExcessHorizontalSpace = true;
		gridDataTextCitaTutoresRelacion.horizontalAlignment = GridData.FILL;
		gridDataTextCitaTutoresRelacion.verticalAlignment = GridData.FILL;
		gridDataTextCitaTutoresRelacion.grabExcessVerticalSpace = false;
		textCitaTutoresRelacion = new org.eclipse.swt.widgets.Text(
				groupCitaTutores, org.eclipse.swt.SWT.BORDER);
		textCitaTutoresRelacion.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_TextCitaTutoresRelacion_ToolTip"));
		textCitaTutoresRelacion
				.setLayoutData(gridDataTextCitaTutoresRelacion);
		// Registered with TextoDemorado in the same way as the other text fields, with 256 passed
		// as the size argument.
		TextoDemorado.add(textCitaTutoresRelacion, false, Integer.valueOf(256), null,
				null, true, listConIdEventos, null);
	}

	/**
	 * This method initializes groupCCEscolar
	 * 
	 * @return void
	 */
	private void createGroupClaustroCEscolar() {
		// Used for both staff meetings and school council meetings; the two radio buttons sit side
		// by side in its two columns.
		GridLayout gridLayoutGroupCCEscolar = new org.eclipse.swt.layout.GridLayout();
		gridLayoutGroupCCEscolar.numColumns = 2;
		gridLayoutGroupCCEscolar.marginWidth = 5;
		gridLayoutGroupCCEscolar.verticalSpacing = 2;
		gridLayoutGroupCCEscolar.horizontalSpacing = 2;
		gridLayoutGroupCCEscolar.marginHeight = 2;
		GridData gridDataGroupCCEscolar = new org.eclipse.swt.layout.GridData();
		gridDataGroupCCEscolar.grabExcessHorizontalSpace = false;
		gridDataGroupCCEscolar.grabExcessVerticalSpace = false;
		gridDataGroupCCEscolar.horizontalAlignment = GridData.FILL;
		gridDataGroupCCEscolar.verticalAlignment = GridData.CENTER;
		groupCCEscolar = new Group(this, SWT.NONE);
		groupCCEscolar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_GroupCCEscolar_Text"));
		groupCCEscolar.setLayout(gridLayoutGroupCCEscolar);
		groupCCEscolar.setLayoutData(gridDataGroupCCEscolar);

		// RadioButtonCCEOrdinario
		radioButtonCCEOrdinario = new org.eclipse.swt.widgets.Button(
				groupCCEscolar, org.eclipse.swt.SWT.RADIO);
		radioButtonCCEOrdinario.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_RadioButtonCCEOrdinario_Text"));
		radioButtonCCEOrdinario
				.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {

					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						// SWT radio buttons with the same parent deselect each other and send a
						// selection event to both buttons. This listener therefore runs with true
						// when Ordinario is picked and with false when Extraordinario is picked,
						// and it writes that value.
						PCuaderno.MiPCuaderno.bbdd.modificarOrdinarioEvento(
								listConIdEventos.idSeleccionado(),
								radioButtonCCEOrdinario.getSelection());

						actualizarListaEventos(null);

						PCuaderno.MiPCuaderno.calendario
								.actualizarEtiquetaDia(fechaComboFecha
										.fechaSeleccionada());
						listConIdEventos.fijarFoco();
					}
				});

		// RadioButtonCCEExtraordinario
		radioButtonCCEExtraordinario = new org.eclipse.swt.widgets.Button(
				groupCCEscolar, org.eclipse.swt.SWT.RADIO);
		radioButtonCCEExtraordinario.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_RadioButtonCCEExtraordinario_Text"));
	}

	/**
	 * This method initializes groupOtro
	 * 
	 * @return void
	 */
	private void createGroupOtro() {
		// A single column that holds only the description area, which grabs all available space.
		GridLayout gridLayoutGroupOtro = new org.eclipse.swt.layout.GridLayout();
		gridLayoutGroupOtro.numColumns = 1;
		gridLayoutGroupOtro.verticalSpacing = 2;
		gridLayoutGroupOtro.marginWidth = 2;
		gridLayoutGroupOtro.marginHeight = 2;
		gridLayoutGroupOtro.horizontalSpacing = 2;
		GridData gridDataGroupOtro = new org.eclipse.swt.layout.GridData();
		gridDataGroupOtro.verticalAlignment = GridData.FILL;
		gridDataGroupOtro.grabExcessHorizontalSpace = false;
		gridDataGroupOtro.grabExcessVerticalSpace = true;
		gridDataGroupOtro.horizontalAlignment = GridData.FILL;
		groupOtro = new Group(this, SWT.NONE);
		groupOtro.setText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_GroupOtro_Text"));
		groupOtro.setLayout(gridLayoutGroupOtro);
		groupOtro.setLayoutData(gridDataGroupOtro);

		GridData gridDataTextAreaOtroDescripcion = new org.eclipse.swt.layout.GridData();
		gridDataTextAreaOtroDescripcion.minimumHeight = 25;
		gridDataTextAreaOtroDescripcion.horizontalAlignment = GridData.FILL;
		gridDataTextAreaOtroDescripcion.verticalAlignment = GridData.FILL;
		gridDataTextAreaOtroDescripcion.grabExcessHorizontalSpace = true;
		gridDataTextAreaOtroDescripcion.grabExcessVerticalSpace = true;
		gridDataTextAreaOtroDescripcion.heightHint = -1;
		textAreaOtroDescripcion = new org.eclipse.swt.widgets.Text(groupOtro,
				org.eclipse.swt.SWT.MULTI | org.eclipse.swt.SWT.BORDER
						| org.eclipse.swt.SWT.WRAP | org.eclipse.swt.SWT.V_SCROLL);
		textAreaOtroDescripcion.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Eventos_TextAreaOtroDescripcion_ToolTip"));
		textAreaOtroDescripcion.setText("");
		textAreaOtroDescripcion.setLayoutData(gridDataTextAreaOtroDescripcion);
		TextoDemorado.add(textAreaOtroDescripcion, false, Integer.valueOf(256), null,
				null, true, listConIdEventos, null);
	}

	/**
	 * Refills the type combo and then rebuilds the list, keeping the current event selected where
	 * possible.
	 */
	public void actualizarTipo() {
		comboConIdTipo.rellenarTipoEvento();
		actualizarListaEventos(null);
	}

	/**
	 * Actualiza la {@link #listEventos} a partir de la base de datos
	 * 
	 * @param idSeleccionado
	 *            {@link String} con el id del evento selecionado
	 */
	private void actualizarListaEventos(String idSeleccionado) {

		// A null argument means "keep whatever is selected now"; the id is read before borrar
		// empties the list.
		if (idSeleccionado == null)
			idSeleccionado = String.valueOf(listConIdEventos
					.idSeleccionado());

		listConIdEventos.borrar();

		// With no type selected, the list stays empty and actualizarDatosEvento is not called
		// here.
		if (comboConIdTipo.idSeleccionado() != null) {
			Vector<Vector<String>> eventos = new Vector<Vector<String>>();

			// The from-date is today's midnight unless the checkbox is ticked, in which case null
			// is passed.
			eventos = PCuaderno.MiPCuaderno.bbdd.consultarEventosTipoDesdeFecha(
					comboConIdTipo.idSeleccionado(), (!checkBoxPasado
							.getSelection()) ? Fecha.fechaHoraCero(Calendar
							.getInstance()) : null);

			// Each event row carries its date and time in columns 1 to 5, its texts in 6 to 8, its
			// type id in 9, and column 10, which is appended to the row text for every type.
			for (int i = 0; i < eventos.size(); i++) {
				Calendar fecha = null;
				String info = "";

				fecha = Fecha.fechaHora(eventos.get(i).get(1), eventos.get(i)
						.get(2), eventos.get(i).get(3), eventos.get(i).get(4),
						eventos.get(i).get(5));

				// Every row starts with the formatted date and time; the type-specific details
				// below are appended after it.
				info = Fecha.formaFechaDiaHora(fecha) + " ";

				Vector<Vector<String>> eventoTipo = PCuaderno.MiPCuaderno.bbdd
						.consultarEventoTipoDatos(eventos.get(i).get(0),
								Integer.parseInt(eventos.get(i).get(9)));

				if (eventoTipo != null) {

					if (eventoTipo.size() > 0) {

						// Evaluation rows append column 10, then columns 3, 4 and 5 of the type
						// record, with the localized "Ordinal" text between columns 3 and 4.
						if (Integer.parseInt(eventos.get(i).get(9)) == BBDD.idTipoEvaluacion)
							info += " " + eventos.get(i).get(10) + " "
									+ eventoTipo.get(0).get(3)
									+ PCuaderno.MiPCuaderno.mensajes.getString("Ordinal")
									+ eventoTipo.get(0).get(4) + " "
									+ eventoTipo.get(0).get(5);
						else if (Integer.parseInt(eventos.get(i).get(9)) == BBDD.idTipoClaustro)
							info += " "
									+ eventos.get(i).get(10)
									+ " "
									+ (eventoTipo.get(0).get(1).equals("TRUE") ? BBDD.expOrdinario
											: BBDD.expExtraordinario);
						else if (Integer.parseInt(eventos.get(i).get(9)) == BBDD.idTipoConsejoEscolar)
							info += " "
									+ eventos.get(i).get(10)
									+ " "
									+ (eventoTipo.get(0).get(1).equals("TRUE") ? BBDD.expOrdinario
											: BBDD.expExtraordinario);
						else if (Integer.parseInt(eventos.get(i).get(9)) == BBDD.idTipoETCP)
							info += " " + eventos.get(i).get(10);
						else if (Integer.parseInt(eventos.get(i).get(9)) == BBDD.idTipoCitaConTutores) {
							// Example: with two students the row ends in " (" + the first
							// student's columns 1 and 2 separated by ", " + ";...)"; with one
							// student the ";..." is omitted.
							info += " " + eventos.get(i).get(10);
							// Se añade el alumno o los alumnos que tienen cita
							// con los padres si la hay
							Vector<Vector<String>> estudiantes = PCuaderno.MiPCuaderno.bbdd
									.consultarEstudiantesCitaTutores(eventos
											.get(i).get(0));

							if (estudiantes.size() > 0) {

								info += " ("
										+ estudiantes.get(0).get(1)
										+ ", "
										+ estudiantes.get(0).get(2)
										+ ((estudiantes.size() > 1) ? ";..."
												: "") + ")";
							}

						} else if (Integer.parseInt(eventos.get(i).get(9)) == BBDD.idTipoOtroTipo)
							info += " " + eventos.get(i).get(10);

					} else
						info += " wihtout type asosiated (Error)";
				}
				// Every event gets a row, even when consultarEventoTipoDatos returns null and no
				// details are appended.
				listConIdEventos.addElemento(eventos.get(i).get(0), info);
			}

			// Reselection happens before actualizarDatosEvento, which reads the selection to
			// decide what to load.
			listConIdEventos.seleccionarId(idSeleccionado);
			actualizarDatosEvento();
		}

		// Index 0 of comboTipo keeps the new button disabled; any other index enables it.
		if (comboTipo.getSelectionIndex() != 0) {
			buttonNuevo.setEnabled(true);
		} else {
			buttonNuevo.setEnabled(false);
		}
	}

	/**
	 * Actualiza los campos del evento seleccionado a partir de la base de datos
	 */
	private void actualizarDatosEvento() {
		// Called before any field is reset or refilled, so TextoDemorado still sees the widgets as
		// they were for the previously shown event.
		TextoDemorado.escribeSiHay();

		// The class names are compared exactly, so only plain Text and Combo children are blanked;
		// the children are disabled and then the group itself.
		if (groupEvaluacion.getEnabled()) {
			for (int i = 0; i < groupEvaluacion.getChildren().length; i++) {
				groupEvaluacion.getChildren()[i].setEnabled(false);
				if (groupEvaluacion.getChildren()[i].getClass().getName().equals(
						"org.eclipse.swt.widgets.Text"))
					((Text) groupEvaluacion.getChildren()[i]).setText("");
				if (groupEvaluacion.getChildren()[i].getClass().getName().equals(
						"org.eclipse.swt.widgets.Combo"))
					((Combo) groupEvaluacion.getChildren()[i]).setText("");
			}
			groupEvaluacion.setEnabled(false);
		}

		// Text children are blanked and List children lose their selection through
		// setSelection(-1).
		if (groupCitaTutores.getEnabled()) {
			for (int i = 0; i < groupCitaTutores.getChildren().length; i++) {
				groupCitaTutores.getChildren()[i].setEnabled(false);
				if (groupCitaTutores.getChildren()[i].getClass().getName()
						.equals("org.eclipse.swt.widgets.Text"))
					((Text) groupCitaTutores.getChildren()[i]).setText("");
				if (groupCitaTutores.getChildren()[i].getClass().getName()
						.equals("org.eclipse.swt.widgets.List"))
					((List) groupCitaTutores.getChildren()[i]).setSelection(-1);
			}
			groupCitaTutores.setEnabled(false);
		}

		// Both radio buttons are unset, so neither one stays selected after switching to an event
		// of another type.
		if (groupCCEscolar.getEnabled()) {
			for (int i = 0; i < groupCCEscolar.getChildren().length; i++) {
				groupCCEscolar.getChildren()[i].setEnabled(false);
				if (groupCCEscolar.getChildren()[i].getClass().getName().equals(
						"org.eclipse.swt.widgets.Button"))
					((Button) groupCCEscolar.getChildren()[i]).setSelection(false);
			}
			groupCCEscolar.setEnabled(false);
		}

		if (groupOtro.getEnabled()) {
			for (int i = 0; i < groupOtro.getChildren().length; i++) {
				groupOtro.getChildren()[i].setEnabled(false);
				if (groupOtro.getChildren()[i].getClass().getName().equals(
						"org.eclipse.swt.widgets.Text"))
					((Text) groupOtro.getChildren()[i]).setText("");
			}
			groupOtro.setEnabled(false);
		}

		// With no selection, the shared text areas are blanked without triggering an update, and
		// the three date and time combos are emptied.
		if (listConIdEventos.idSeleccionado() == null) {
			TextoDemorado.modificaSinActualizar(textAreaSumario, "");
			TextoDemorado.modificaSinActualizar(textAreaPreparativos, "");
			TextoDemorado.modificaSinActualizar(textAreaConclusion, "");
			fechaComboFecha.borrar();
			horaComboHoras.borrar();
			minutoComboMinutos.borrar();
		} else {
			Vector<Vector<String>> evento = PCuaderno.MiPCuaderno.bbdd
					.consultarEvento(listConIdEventos.idSeleccionado());
			TextoDemorado.modificaSinActualizar(textAreaSumario, evento.get(0)
					.get(6));
			TextoDemorado.modificaSinActualizar(textAreaPreparativos, evento
					.get(0).get(7));
			TextoDemorado.modificaSinActualizar(textAreaConclusion, evento.get(0)
					.get(8));
			// Events of the "other" type may be placed on any date and at any hour; all other
			// types get teaching days and working hours only. Both choices start from today unless
			// the past checkbox is ticked.
			if (Integer.parseInt(evento.get(0).get(9)) == BBDD.idTipoOtroTipo) {
				fechaComboFecha
						.rellenarDesdeFecha((!checkBoxPasado.getSelection()) ? Fecha
								.fechaHoraCero(Calendar.getInstance())
								: null);
				horaComboHoras.rellenaComboTodas();
			} else {
				fechaComboFecha
						.rellenarLectivosParcialDesdeFechaMateria(
								null,
								(!checkBoxPasado.getSelection()) ? Fecha
										.fechaHoraCero(Calendar.getInstance())
										: null, false);
				horaComboHoras.rellenaComboLaborales();
			}
			// Date, hour and minute are selected from columns 1 to 5; the minute combo is refilled
			// just before its selection is set.
			fechaComboFecha.seleccionarFecha(Fecha.fecha(evento.get(0).get(1),
					evento.get(0).get(2), evento.get(0).get(3)));
			horaComboHoras.seleccionarHora(evento.get(0).get(4));
			minutoComboMinutos.rellena();
			minutoComboMinutos.seleccionarMinuto(evento.get(0).get(5));
			Vector<Vector<String>> eventoTipo = PCuaderno.MiPCuaderno.bbdd
					.consultarEventoTipoDatos(evento.get(0).get(0), Integer
							.parseInt(evento.get(0).get(9)));

			// Only the group for the event's type is filled and enabled. Staff and school council
			// meetings share one group, where the string "TRUE" in column 1 selects Ordinario and
			// any other value selects Extraordinario.
			if (eventoTipo != null && eventoTipo.size() > 0) {

				if (Integer.parseInt(evento.get(0).get(9)) == BBDD.idTipoEvaluacion) {
					groupEvaluacion.setEnabled(true);
					textAreaEvaluacionDescripcion.setText(eventoTipo.get(0).get(
							1));
					comboConIdClase.seleccionarId(eventoTipo.get(0).get(2));
					for (int i = 0; i < groupEvaluacion.getChildren().length; i++) {
						groupEvaluacion.getChildren()[i].setEnabled(true);
					}

				} else if (Integer.parseInt(evento.get(0).get(9)) == BBDD.idTipoClaustro
						|| Integer.parseInt(evento.get(0).get(9)) == BBDD.idTipoConsejoEscolar) {
					groupCCEscolar.setEnabled(true);

					if (eventoTipo.get(0).get(1).equals("TRUE")) {
						radioButtonCCEOrdinario.setSelection(true);
						radioButtonCCEExtraordinario.setSelection(false);
					} else {
						radioButtonCCEOrdinario.setSelection(false);
						radioButtonCCEExtraordinario.setSelection(true);
					}
					for (int i = 0; i < groupCCEscolar.getChildren().length; i++) {
						groupCCEscolar.getChildren()[i].setEnabled(true);
					}

				} else if (Integer.parseInt(evento.get(0).get(9)) == BBDD.idTipoCitaConTutores) {
					groupCitaTutores.setEnabled(true);
					textCitaTutoresRelacion
							.setText(eventoTipo.get(0).get(1));

					Vector<String> estudiantesCita = PCuaderno.MiPCuaderno.bbdd
							.consultarIdEstudiantesCitaTutores(evento.get(0)
									.get(0));

					// The stored student ids are selected in the tutoring list that actualizar
					// filled.
					listConIdCitaTutoresEstudiantes.seleccionarIds(estudiantesCita);
					for (int i = 0; i < groupCitaTutores.getChildren().length; i++) {
						groupCitaTutores.getChildren()[i].setEnabled(true);
					}
				} else if (Integer.parseInt(evento.get(0).get(9)) == BBDD.idTipoOtroTipo) {
					groupOtro.setEnabled(true);
					textAreaOtroDescripcion.setText(eventoTipo.get(0).get(1));
					for (int i = 0; i < groupOtro.getChildren().length; i++) {
						groupOtro.getChildren()[i].setEnabled(true);
					}
				}
			}
		}

		// The delete button follows the selection, so it cannot act when no event is selected.
		if (listConIdEventos.idSeleccionado() == null) {
			buttonBorrar.setEnabled(false);
		} else
			buttonBorrar.setEnabled(true);
	}

	/**
	 * Public entry point for jumping to a given event: it ticks the past checkbox and selects
	 * BBDD.idTipoTodos, so that neither the date nor the type filter hides the event, and then
	 * rebuilds the list with that id selected.
	 */
	public void seleccionarEvento(String idEvento) {

		checkBoxPasado.setSelection(true);
		comboConIdTipo
				.seleccionarId(String.valueOf(BBDD.idTipoTodos));
		actualizarListaEventos(idEvento);

	}

}
