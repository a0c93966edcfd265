/*
 * Builds and drives an SWT panel for the school structure: enseñanzas hold títulos, títulos hold
 * niveles, and each nivel holds clases and materias. Students belong to the selected clase and are
 * enrolled into the working materia-clase pair kept by MateriaClase. Each list sits in a ListConId
 * wrapper, and the actualizarX and actualizarDatosX methods form a cascade: refilling one list
 * refreshes its detail fields and then every list beneath it. Button handlers write through
 * PCuaderno.MiPCuaderno.bbdd and then re-enter that cascade. A bottom row imports students from a
 * text file, and materias, non-teaching days or events from a zip opened as a temporary database.
 */
import java.io.File;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Composite that the parent's grid stretches through the GridData set in initialize. All widgets
 * are created once in the constructor, and later changes go only through the actualizar methods.
 * The import handlers, for example, call actualizar() instead of rebuilding the panel.
 */
public class Matricula extends Composite {
	/**
	 * Editable fields for the row selected in each list. When a row is selected, the
	 * actualizarDatos methods fill them with TextoDemorado.modificaSinActualizar. When the owning
	 * list has no selection, those methods clear them with setText("") and disable them.
	 */
	private Text txtEnsenanzaRef;
	private Text txtEnsenanza;
	private Text txtTituloRef;
	private Text txtTitulo;
	private Text txtNivelRef;
	private Text txtClaseRef;
	private Text txtMateriaRef;
	private Text txtMateria;
	private Text txtEstudianteNombre;
	private Text txtEstudianteApellidos;
	private Text txtEstudianteDatos;
	/**
	 * Action buttons whose enabled state is recomputed on each refresh. A Borrar button follows
	 * whether its own list has a selection, and a Nuevo button follows whether the parent list has
	 * one; for example, btnClaseNueva needs a selected nivel.
	 */
	private Button btnEnsenanzaNueva;
	private Button btnEnsenanzaBorrar;
	private Button btnTituloNuevo;
	private Button btnTituloBorrar;
	private Button btnNivelNuevo;
	private Button btnNivelBorrar;
	private Button btnClaseNueva;
	private Button btnClaseBorrar;
	private Button btnMateriaNueva;
	private Button btnMateriaBorrar;
	private Button btnEstudianteNuevo;
	private Button btnEstudianteBorrar;
	private Button btnMatriculadoQuitar;
	private Button btnEstudianteMatricular;
	private Button btnImportarEstudiantes;

	/**
	 * Each wrapper pairs an SWT List with the database id of each row. A null from
	 * idSeleccionado() is the test the actualizarDatos methods use for "nothing selected". That
	 * test drives the empty, disabled state of the fields and buttons that depend on the list.
	 */
	private ListConId listConIdEnsenanzas;
	private ListConId listConIdTitulos;
	private ListConId listConIdNiveles;
	private ListConId listConIdClases;
	private ListConId listConIdEstudiantes;
	private ListConId listConIdMaterias;
	private ListConId listConIdMatriculados;

	/**
	 * Kept as a field, unlike the other groups, because actualizarEstudiantes and
	 * actualizarMatriculados rewrite the titles with the current row count.
	 */
	private org.eclipse.swt.widgets.Group grpEstudiantes;

	private org.eclipse.swt.widgets.Group grpMatriculados;

	/**
	 * Wraps the read-only tutor Combo. actualizarDatosClase refills it and selects the tutor id
	 * taken from the clase row, and its selection listener writes each choice straight to the
	 * database.
	 */
	private ComboConId comboConIdClaseTutor;
	
	/**
	 * Accessors that hand out the live text widgets, so callers work on the same widgets the
	 * actualizarDatos methods fill.
	 */
	public Text getTxtEnsenanzaRef()  { return txtEnsenanzaRef; }
	public Text getTxtEnsenanza()  { return txtEnsenanza; }
	public Text getTxtTituloRef() { return txtTituloRef; }
	public Text getTxtTitulo() { return txtTitulo; }
	public Text getTxtNivelRef() { return txtNivelRef; }
	public Text getTxtClaseRef() { return txtClaseRef; }
	public Text getTxtMateriaRef() { return txtMateriaRef; }
	public Text getTxtMateria() { return txtMateria; }
	public Text getTxtEstudianteNombre() { return txtEstudianteNombre; }
	public Text getTxtEstudianteApellidos() { return txtEstudianteApellidos; }
	public Text getTxtEstudianteDatos() { return txtEstudianteDatos; }

	/**
	 * Both titles are read once, when the class is initialised, from
	 * PCuaderno.MiPCuaderno.mensajes. That object must therefore exist before Matricula is first
	 * used, and the titles keep the text read at that moment.
	 */
	private static final String TituloEstudiantes = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_Tit_Estudiantes");
	private static final String TituloMatriculados = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_Tit_Matriculados");
	/**
	 * The three import buttons kept here are never disabled by the refresh methods.
	 * btnImportarEstudiantes is different: actualizarDatosEstudiante ties it to a selected clase.
	 */
	private Composite composite;
	private Composite compositeImportar;
	private Button btnImportarMateria;
	private Button btnImportarNoLectivos;
	private Button btnImportarEventos;

	/**
	 * initialize creates the widgets but fills no list. The lists get their rows only when
	 * actualizar or one of the actualizarX methods is called.
	 */
	public Matricula(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Refreshes the panel top-down from the ids MateriaClase holds as working ids.
	 * actualizarEnsenanzas already cascades through títulos, niveles, clases, materias, students
	 * and enrolled students. The four calls after it repeat parts of that chain, each re-selecting
	 * its list with the working id passed explicitly.
	 */
	public void actualizar() {
		actualizarEnsenanzas(MateriaClase.getIdEnsenanzaDeTrabajo());
		actualizarTitulos(MateriaClase.getIdTituloDeTrabajo());
		actualizarNiveles(MateriaClase.getIdNivelDeTrabajo());
		actualizarMaterias(MateriaClase.getIdMateriaDeTrabajo());
		actualizarClases(MateriaClase.getIdClaseDeTrabajo());
	}

	/**
	 * The panel grid has 4 columns, and cells are taken in creation order. Row 0 holds Enseñanzas
	 * and Materias, both spanning two rows, with Niveles and Clases between them. In row 1 only
	 * the two middle cells are free, and compositeImportar fills them. Row 2 holds Títulos,
	 * Estudiantes (two columns) and Matriculados, and the four empty labels at the end fill row 3.
	 * Changing any span or the creation order moves every later group.
	 */
	private void initialize() {

		final GridLayout gridLayoutMatricula = new GridLayout();
		gridLayoutMatricula.numColumns = 4;
		gridLayoutMatricula.horizontalSpacing = 2;
		gridLayoutMatricula.verticalSpacing = 2;
		gridLayoutMatricula.marginWidth = 2;
		gridLayoutMatricula.marginHeight = 2;
		final GridData gridDataMatricula = new GridData();
		gridDataMatricula.grabExcessHorizontalSpace = true;
		gridDataMatricula.grabExcessVerticalSpace = true;
		gridDataMatricula.horizontalAlignment = GridData.FILL;
		gridDataMatricula.verticalAlignment = GridData.FILL;
		setLayoutData(gridDataMatricula);
		setLayout(gridLayoutMatricula);
		// Initial size of 685 by 340 pixels. The GridData above also asks the parent's layout to
		// stretch the panel horizontally and vertically.
		setSize(new org.eclipse.swt.graphics.Point(685, 340));

		// Grupo Enseñanzas
		final org.eclipse.swt.widgets.Group grpEnsenanzas = new org.eclipse.swt.widgets.Group(this, SWT.NONE);
		grpEnsenanzas.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_GrpEnsenanzas_Text"));
		final GridLayout gl_grpEnsenanzas = new GridLayout(2, false);
		gl_grpEnsenanzas.verticalSpacing = 2;
		gl_grpEnsenanzas.marginWidth = 2;
		gl_grpEnsenanzas.marginHeight = 2;
		gl_grpEnsenanzas.horizontalSpacing = 2;
		grpEnsenanzas.setLayout(gl_grpEnsenanzas);
		// Spanning two rows keeps row 1, column 0 occupied, so the Títulos group created later
		// lands in row 2 under this one.
		final GridData gd_grpEnsenanzas = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd_grpEnsenanzas.heightHint = 125;
		grpEnsenanzas.setLayoutData(gd_grpEnsenanzas);

		final List listEnsenanzas = new List(grpEnsenanzas, SWT.BORDER | SWT.V_SCROLL);
		listEnsenanzas.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ListEnsenanzas_ToolTip"));
		// Choosing an enseñanza re-reads its fields. Through actualizarDatosEnsenanza it also
		// refills títulos and every list below them.
		listEnsenanzas.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				actualizarDatosEnsenanza();
			}
		});
		// In the group's 2-column grid, a list spanning three rows fills column 0. The reference
		// label, the reference field and the Nuevo/Borrar buttons then stack in column 1 beside
		// it, and txtEnsenanza, spanning both columns, goes underneath.
		final GridData gd_listEnsenanzas = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		gd_listEnsenanzas.widthHint = 60;
		gd_listEnsenanzas.heightHint = 55;
		listEnsenanzas.setLayoutData(gd_listEnsenanzas);
		listConIdEnsenanzas = new ListConId(listEnsenanzas);

		final Label lblEnsenanzaRef = new Label(grpEnsenanzas, SWT.NONE);
		lblEnsenanzaRef.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEnsenanzaRef.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_LblEnsenanzaRef_Text"));

		txtEnsenanzaRef = new Text(grpEnsenanzas, SWT.BORDER);
		txtEnsenanzaRef.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtEnsenanzaRef_ToolTip"));
		// Placeholder text only. On the first refresh, actualizarDatosEnsenanza either replaces it
		// through TextoDemorado.modificaSinActualizar or clears it.
		txtEnsenanzaRef.setText("XXXXX");
		final GridData gd_textEnsenanzaRef = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textEnsenanzaRef.widthHint = 55;
		txtEnsenanzaRef.setLayoutData(gd_textEnsenanzaRef);
		// Edits are handled by TextoDemorado, not by a listener in this class. The field is linked
		// to listConIdEnsenanzas, and the refresh code fills it with modificaSinActualizar instead
		// of setText.
		TextoDemorado.add(txtEnsenanzaRef, false, 5, null, null, false, listConIdEnsenanzas, null);

		final Composite compositeEnsenanzasNuevoBorrar = new Composite(grpEnsenanzas, SWT.NONE);
		compositeEnsenanzasNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		final GridLayout gl_compositeEnsenanzasNuevoBorrar = new GridLayout(1, false);
		gl_compositeEnsenanzasNuevoBorrar.verticalSpacing = 2;
		gl_compositeEnsenanzasNuevoBorrar.marginWidth = 2;
		gl_compositeEnsenanzasNuevoBorrar.marginHeight = 2;
		gl_compositeEnsenanzasNuevoBorrar.horizontalSpacing = 2;
		compositeEnsenanzasNuevoBorrar.setLayout(gl_compositeEnsenanzasNuevoBorrar);

		btnEnsenanzaNueva = new Button(compositeEnsenanzasNuevoBorrar, SWT.NONE);
		btnEnsenanzaNueva.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEnsenanzaNueva_ToolTip"));
		btnEnsenanzaNueva.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Creates the row with a localised default name and an empty second value.
				// Refreshing with the new id makes actualizarEnsenanzas select it instead of the
				// working enseñanza. Focus plus selectAll lets the user overwrite the reference at
				// once.
				final String id = PCuaderno.MiPCuaderno.bbdd.insertarEnsenanza(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEnsenanzaNueva_Nueva"), "");
				actualizarEnsenanzas(id);
				txtEnsenanzaRef.setFocus();
				txtEnsenanzaRef.selectAll();
			}
		});
		btnEnsenanzaNueva.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEnsenanzaNueva_Text"));

		btnEnsenanzaBorrar = new Button(compositeEnsenanzasNuevoBorrar, SWT.NONE);
		btnEnsenanzaBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEnsenanzaBorrar_ToolTip"));
		btnEnsenanzaBorrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Buscar si hay títulos en esta enseñanza
				final Vector<Vector<String>> titulos = PCuaderno.MiPCuaderno.bbdd.consultarTitulo(listConIdEnsenanzas.idSeleccionado(), null);
				// A null result from consultarTitulo ends the handler with no message and no
				// deletion. Only an empty, non-null result lets the enseñanza be removed.
				// actualizarEnsenanzas(null) then falls back to MateriaClase's working enseñanza.
				if (titulos != null) {
					if (titulos.size() > 0) {
						final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEnsenanzaBorrar_Info_Tit");
						PCuaderno.MiPCuaderno.informacion(m);
					} else {
						PCuaderno.MiPCuaderno.bbdd.borrarEnsenanza(listConIdEnsenanzas.idSeleccionado());
						actualizarEnsenanzas(null);
					}
				}
			}
		});
		btnEnsenanzaBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEnsenanzaBorrar_Text"));

		txtEnsenanza = new Text(grpEnsenanzas, SWT.BORDER);
		txtEnsenanza.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtEnsenanza_ToolTip"));
		txtEnsenanza.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Spans both group columns, so it sits under the list and the reference column. Like
		// txtEnsenanzaRef, it is filled only through TextoDemorado.modificaSinActualizar.
		TextoDemorado.add(txtEnsenanza, false, 1024, null, null, true, listConIdEnsenanzas, null);

		// Grupo Niveles
		final org.eclipse.swt.widgets.Group grpNiveles = new org.eclipse.swt.widgets.Group(this, SWT.NONE);
		grpNiveles.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		grpNiveles.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_GrpNiveles_Text"));
		final GridLayout gl_grpNiveles = new GridLayout(2, false);
		gl_grpNiveles.horizontalSpacing = 2;
		gl_grpNiveles.marginHeight = 2;
		gl_grpNiveles.marginWidth = 2;
		gl_grpNiveles.verticalSpacing = 2;
		grpNiveles.setLayout(gl_grpNiveles);

		final List listNiveles = new List(grpNiveles, SWT.BORDER | SWT.V_SCROLL);
		listNiveles.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ListNiveles_ToolTip"));
		// Actualizar nivel seleccionado
		listNiveles.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Selecting a nivel refreshes its reference. Inside actualizarDatosNivel it then
				// reloads that nivel's clases and materias, the working materia-clase pair, the
				// students and the enrolled students.
				actualizarDatosNivel();
			}
		});
		final GridData gd_listNiveles = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		gd_listNiveles.widthHint = 50;
		gd_listNiveles.heightHint = 40;
		listNiveles.setLayoutData(gd_listNiveles);
		listConIdNiveles = new ListConId(listNiveles);

		final Label lblNivelRef = new Label(grpNiveles, SWT.NONE);
		lblNivelRef.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNivelRef.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_LblNivelRef_Text"));

		txtNivelRef = new Text(grpNiveles, SWT.BORDER);
		txtNivelRef.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtNivelRef_ToolTip"));
		txtNivelRef.setText("XXX");
		final GridData gd_txtNivel = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtNivel.widthHint = 40;
		txtNivelRef.setLayoutData(gd_txtNivel);
		// Niveles have only this reference field, so actualizarDatosNivel fills a single text from
		// column 2 of the nivel row.
		TextoDemorado.add(txtNivelRef, false, 3, null, null, false, listConIdNiveles, null);

		final Composite compositeNivelNuevoBorrar = new Composite(grpNiveles, SWT.NONE);
		compositeNivelNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		final GridLayout gl_compositeNivelNuevoBorrar = new GridLayout(1, false);
		gl_compositeNivelNuevoBorrar.verticalSpacing = 2;
		gl_compositeNivelNuevoBorrar.marginWidth = 2;
		gl_compositeNivelNuevoBorrar.marginHeight = 2;
		gl_compositeNivelNuevoBorrar.horizontalSpacing = 2;
		compositeNivelNuevoBorrar.setLayout(gl_compositeNivelNuevoBorrar);

		btnNivelNuevo = new Button(compositeNivelNuevoBorrar, SWT.NONE);
		btnNivelNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnNivelNuevo_ToolTip"));
		btnNivelNuevo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// New niveles go under the selected título, read from listConIdTitulos.
				// actualizarDatosNivel keeps btnNivelNuevo disabled while that list has no
				// selection. Passing the new id to actualizarNiveles selects it instead of the
				// working nivel.
				final String id = PCuaderno.MiPCuaderno.bbdd.insertarNivel(listConIdTitulos.idSeleccionado(), "999");
				actualizarNiveles(id);
				txtNivelRef.setFocus();
				txtNivelRef.selectAll();
			}
		});
		btnNivelNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnNivelNuevo_Text"));

		btnNivelBorrar = new Button(compositeNivelNuevoBorrar, SWT.NONE);
		btnNivelBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnNivelBorrar_ToolTip"));
		btnNivelBorrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Buscar si hay clases en este nivel
				final Vector<Vector<String>> clases = PCuaderno.MiPCuaderno.bbdd.consultarClase(listConIdNiveles.idSeleccionado(), null);
				// All three lookups run first, keyed by the selected nivel. The nested checks then
				// stop at the first non-empty result and show only that message. A null result at
				// any level ends the handler silently; the nivel is deleted only when all three
				// results are empty.
				final Vector<Vector<String>> materias = PCuaderno.MiPCuaderno.bbdd.consultarMateria(listConIdNiveles.idSeleccionado(), null);
				final Vector<Vector<String>> estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarClase(listConIdNiveles.idSeleccionado(), null);
				if (clases != null) {
					if (clases.size() > 0) {
						final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnNivelBorrar_Info_Clase");
						PCuaderno.MiPCuaderno.informacion(m);
					} else {
						// Buscar si hay materias en este nivel
						if (materias != null) {
							if (materias.size() > 0) {
								final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnNivelBorrar_Info_Materia");
								PCuaderno.MiPCuaderno.informacion(m);
							} else {
								// Buscar si hay estudiantes en este nivel
								if (estudiantes != null) {
									if (estudiantes.size() > 0) {
										final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnNivelBorrar_Info_Estudiante");
										PCuaderno.MiPCuaderno.informacion(m);
									} else {
										// actualizarNiveles(null) falls back to MateriaClase's
										// working nivel id and cascades from there into clases,
										// materias and the student lists.
										PCuaderno.MiPCuaderno.bbdd.borrarNivel(listConIdNiveles.idSeleccionado());
										actualizarNiveles(null);
									}
								}
							}
						}
					}
				}
			}
		});
		btnNivelBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnNivelBorrar_Text"));

		// Grupo Clases
		final org.eclipse.swt.widgets.Group grpClases = new org.eclipse.swt.widgets.Group(this, SWT.NONE);
		final GridData gd_grpClases = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_grpClases.minimumHeight = 150;
		gd_grpClases.heightHint = 125;
		grpClases.setLayoutData(gd_grpClases);
		grpClases.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_GrpClases_Text"));
		// In this 3-column grid the list fills column 0 for three rows, and the reference label
		// and field share row 0. The Nuevo/Borrar buttons and the tutor label each span columns 1
		// and 2, in rows 1 and 2. The tutor combo spans all three columns underneath.
		final GridLayout gl_grpClases = new GridLayout(3, false);
		gl_grpClases.verticalSpacing = 2;
		gl_grpClases.marginWidth = 2;
		gl_grpClases.marginHeight = 2;
		gl_grpClases.horizontalSpacing = 2;
		grpClases.setLayout(gl_grpClases);

		final List listClases = new List(grpClases, SWT.BORDER | SWT.V_SCROLL);
		listClases.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ListClases_ToolTip"));
		// Actualizar clase seleccionada
		listClases.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The order matters. actualizarDatosClase runs first. The working materia-clase
				// pair is then set from the current materia and the newly chosen clase. Only after
				// that are students reloaded (they depend on the clase) and enrolled students
				// reloaded (they depend on both).
				actualizarDatosClase();
				MateriaClase.fijarMateriaClaseParaClase(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
				actualizarEstudiantes(null);
				actualizarMatriculados(null);
			}
		});
		final GridData gd_listClases = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		gd_listClases.heightHint = 55;
		gd_listClases.widthHint = 60;
		listClases.setLayoutData(gd_listClases);
		listConIdClases = new ListConId(listClases);

		final Label lblClaseRef = new Label(grpClases, SWT.NONE);
		lblClaseRef.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblClaseRef.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_LblClaseRef_Text"));

		txtClaseRef = new Text(grpClases, SWT.BORDER);
		txtClaseRef.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtClaseRef_ToolTip"));
		txtClaseRef.setText("XXXXX");
		final GridData gd_txtClaseRef = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtClaseRef.widthHint = 55;
		txtClaseRef.setLayoutData(gd_txtClaseRef);
		TextoDemorado.add(txtClaseRef, false, 5, null, null, false, listConIdClases, null);

		final Composite compositeClaseNuevoBorrar = new Composite(grpClases, SWT.NONE);
		compositeClaseNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		final GridLayout gl_compositeClaseNuevoBorrar = new GridLayout(1, false);
		gl_compositeClaseNuevoBorrar.verticalSpacing = 2;
		gl_compositeClaseNuevoBorrar.marginWidth = 2;
		gl_compositeClaseNuevoBorrar.marginHeight = 2;
		gl_compositeClaseNuevoBorrar.horizontalSpacing = 2;
		compositeClaseNuevoBorrar.setLayout(gl_compositeClaseNuevoBorrar);

		btnClaseNueva = new Button(compositeClaseNuevoBorrar, SWT.NONE);
		btnClaseNueva.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseNueva_ToolTip"));
		btnClaseNueva.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				final String id = PCuaderno.MiPCuaderno.bbdd.insertarClase(listConIdNiveles.idSeleccionado(), "X");
				// insertarClase reports failure as null or a negative id, and Integer.valueOf
				// throws NumberFormatException for a non-numeric id. For example, "-1" shows the
				// Error_Profe message and leaves the lists as they were, while "12" selects clase
				// 12 and reloads the student lists.
				if ((id == null) || (Integer.valueOf(id).intValue() < 0)) {
					final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseNueva_Error_Profe");
					PCuaderno.MiPCuaderno.error(m);
				} else {
					actualizarClases(id);
					// The new clase joins the working materia-clase pair before students and
					// enrolled students reload, so both lists start from it.
					MateriaClase.fijarMateriaClaseParaClase(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
					actualizarEstudiantes(null);
					actualizarMatriculados(null);
					txtClaseRef.setFocus();
					txtClaseRef.selectAll();
				}
			}
		});
		btnClaseNueva.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseNueva_Text"));

		btnClaseBorrar = new Button(compositeClaseNuevoBorrar, SWT.NONE);
		btnClaseBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseBorrar_ToolTip"));
		btnClaseBorrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				boolean tieneHorario = false;
				// Passes column 0 of each materia-clase row of the selected clase to
				// consultarUHvacio. The loop stops at the first row where that call returns false,
				// so tieneHorario is true if any row has a horario. With no rows the loop never
				// runs and tieneHorario stays false.
				final Vector<Vector<String>> materiasClases = PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClases(null, listConIdClases.idSeleccionado());
				for (int i = 0; i < materiasClases.size(); i++) {
					tieneHorario = !PCuaderno.MiPCuaderno.bbdd.consultarUHvacio(materiasClases.get(i).get(0));
					if (tieneHorario) {
						break;
					}
				}
				// The two obstacles are reported independently, so the user may see two messages.
				// vacia stays true only when neither students nor a horario were found, and only
				// then is confirmation asked.
				boolean vacia = true;
				// Buscar si hay alumnos matriculados en esta clase
				final Vector<Vector<String>> estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesClase(listConIdClases.idSeleccionado(), null);
				if (estudiantes != null) {
					if (estudiantes.size() > 0) {
						final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseBorrar_Info_Estudiante");
						PCuaderno.MiPCuaderno.informacion(m);
						vacia = false;
					}
				}
				if (tieneHorario) {
					final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseBorrar_Info_Horario");
					PCuaderno.MiPCuaderno.informacion(m);
					vacia = false;
				}
				if (vacia) {
					final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseBorrar_Preg_Seguro");
					final int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
					// Deletion needs an explicit OK. Afterwards the working pair is rebuilt from
					// whatever is now selected, and the student list is reloaded.
					if (buttonID == SWT.OK) {
						PCuaderno.MiPCuaderno.bbdd.borrarClase(listConIdClases.idSeleccionado());
						actualizarClases(null);
						MateriaClase.fijarMateriaClaseParaClase(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
						actualizarEstudiantes(null);
					}
				}
			}
		});
		btnClaseBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseBorrar_Text"));

		final Label lblClaseTutor = new Label(grpClases, SWT.NONE);
		lblClaseTutor.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 2, 1));
		lblClaseTutor.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_lblClaseTutor_Text"));

		// Read-only, so the tutor can only be picked from the profesores that rellenarProfesores
		// loads.
		final Combo comboClaseTutor = new Combo(grpClases, SWT.READ_ONLY);
		comboClaseTutor.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ComboClaseTutor_ToolTip"));
		final GridData gd_combo = new GridData(GridData.FILL, SWT.CENTER, true, false, 3, 1);
		gd_combo.widthHint = 150;
		comboClaseTutor.setLayoutData(gd_combo);
		comboConIdClaseTutor = new ComboConId(comboClaseTutor);
		comboClaseTutor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Saved on each selection change, pairing the selected clase id with the chosen
				// profesor id, with no confirmation step.
				PCuaderno.MiPCuaderno.bbdd.modificarClaseTutor(listConIdClases.idSeleccionado(), comboConIdClaseTutor.idSeleccionado());
			}
		});

		// Grupo Materias
		final org.eclipse.swt.widgets.Group grpMaterias = new org.eclipse.swt.widgets.Group(this, SWT.NONE);
		// In this 3-column grid the list fills column 0 for two rows. The reference label and
		// field share row 0, the Nuevo/Borrar buttons span columns 1 and 2 in row 1, and
		// txtMateria spans all three columns in row 2.
		final GridLayout gl_grpMaterias = new GridLayout(3, false);
		gl_grpMaterias.verticalSpacing = 2;
		gl_grpMaterias.marginWidth = 2;
		gl_grpMaterias.marginHeight = 2;
		gl_grpMaterias.horizontalSpacing = 2;
		grpMaterias.setLayout(gl_grpMaterias);
		final GridData gd_grpMaterias = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd_grpMaterias.heightHint = 125;
		grpMaterias.setLayoutData(gd_grpMaterias);
		grpMaterias.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_GrpMaterias_Text"));

		final List listMaterias = new List(grpMaterias, SWT.BORDER | SWT.V_SCROLL);
		listMaterias.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ListMaterias_ToolTip"));
		// Actualizar materia seleccionada
		listMaterias.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Changing materia keeps the clase and rebuilds only the materia side of the
				// working pair. Students are not reloaded because their list depends only on the
				// clase; enrolled students depend on both and are reloaded.
				actualizarDatosMateria();
				MateriaClase.fijarMateriaClaseParaMateria(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
				actualizarMatriculados(null);
			}
		});
		final GridData gd_listMaterias = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd_listMaterias.widthHint = 60;
		gd_listMaterias.heightHint = 55;
		listMaterias.setLayoutData(gd_listMaterias);
		listConIdMaterias = new ListConId(listMaterias);

		final Label lblMateriaRef = new Label(grpMaterias, SWT.NONE);
		lblMateriaRef.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblMateriaRef.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_LblMateriaRef_Text"));

		txtMateriaRef = new Text(grpMaterias, SWT.BORDER);
		txtMateriaRef.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtMateriaRef_ToolTip"));
		txtMateriaRef.setText("XXXXX");
		final GridData gd_txtMateriaRef = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtMateriaRef.widthHint = 55;
		txtMateriaRef.setLayoutData(gd_txtMateriaRef);
		TextoDemorado.add(txtMateriaRef, false, 5, null, null, false, listConIdMaterias, null);

		final Composite compositeMateriaNuevoBorrar = new Composite(grpMaterias, SWT.NONE);
		compositeMateriaNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		final GridLayout gl_compositeMateriaNuevoBorrar = new GridLayout(1, false);
		gl_compositeMateriaNuevoBorrar.verticalSpacing = 2;
		gl_compositeMateriaNuevoBorrar.marginWidth = 2;
		gl_compositeMateriaNuevoBorrar.marginHeight = 2;
		gl_compositeMateriaNuevoBorrar.horizontalSpacing = 2;
		compositeMateriaNuevoBorrar.setLayout(gl_compositeMateriaNuevoBorrar);

		btnMateriaNueva = new Button(compositeMateriaNuevoBorrar, SWT.NONE);
		btnMateriaNueva.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMateriaNueva_ToolTip"));
		btnMateriaNueva.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// New materias belong to the selected nivel, the same parent as clases. The new id
				// is selected, the working pair is updated with it, and enrolled students are
				// reloaded for the new pair.
				final String id = PCuaderno.MiPCuaderno.bbdd.insertarMateria(listConIdNiveles.idSeleccionado(), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseNueva_Nueva"), "");
				actualizarMaterias(id);
				MateriaClase.fijarMateriaClaseParaMateria(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
				actualizarMatriculados(null);
				txtMateriaRef.setFocus();
				txtMateriaRef.selectAll();
			}
		});
		btnMateriaNueva.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseNueva_Text"));

		btnMateriaBorrar = new Button(compositeMateriaNuevoBorrar, SWT.NONE);
		btnMateriaBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMateriaBorrar_ToolTip"));
		btnMateriaBorrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				boolean vacia = true;
				// Buscar si hay alumnos matriculados en esta materia
				final Vector<Vector<String>> estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesMateria(listConIdMaterias.idSeleccionado(), null);
				// Buscar si hay tipos de evaluable para esta materia
				final Vector<Vector<String>> tiposEvaluables = PCuaderno.MiPCuaderno.bbdd.consultarTiposEvaluablesParaMateria(listConIdMaterias.idSeleccionado());
				// Buscar si hay horario para esta materia
				boolean tieneHorario = false;
				// The same horario test as for clases, here over the materia-clase rows of the
				// selected materia.
				final Vector<Vector<String>> materiasClases = PCuaderno.MiPCuaderno.bbdd.consultarIdMateriaClases(listConIdMaterias.idSeleccionado(), null);
				for (int i = 0; i < materiasClases.size(); i++) {
					tieneHorario = !PCuaderno.MiPCuaderno.bbdd.consultarUHvacio(materiasClases.get(i).get(0));
					if (tieneHorario) {
						break;
					}
				}
				// Preguntar en función de las estancias encontradas
				if ((estudiantes != null) && (estudiantes.size() > 0)) {
					// Up to three messages can appear, one for each obstacle found: enrolled
					// students, evaluable types or a horario. Any of them sets vacia to false and
					// skips the confirmation.
					final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMateriaBorrar_Info_Estudiante");
					PCuaderno.MiPCuaderno.informacion(m);
					vacia = false;
				}
				if ((tiposEvaluables != null) && (tiposEvaluables.size() > 0)) {
					final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMateriaBorrar_Info_TipoEvaluable");
					PCuaderno.MiPCuaderno.informacion(m);
					vacia = false;
				}
				if (tieneHorario) {
					final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMateriaBorrar_Info_Horario");
					PCuaderno.MiPCuaderno.informacion(m);
					vacia = false;
				}
				if (vacia) {
					final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMateriaBorrar_Preg_Seguro");
					final int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
					if (buttonID == SWT.OK) {
						// After deletion the working pair is rebuilt from the remaining selection
						// and the student list is refreshed.
						PCuaderno.MiPCuaderno.bbdd.borrarMateria(listConIdMaterias.idSeleccionado());
						actualizarMaterias(null);
						MateriaClase.fijarMateriaClaseParaMateria(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
						actualizarEstudiantes(null);
					}
				}
			}
		});
		btnMateriaBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnClaseBorrar_Text"));

		txtMateria = new Text(grpMaterias, SWT.BORDER);
		txtMateria.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtMateria_ToolTip"));
		txtMateria.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		TextoDemorado.add(txtMateria, false, 256, null, null, true, listConIdMaterias, null);

		// Spans two panel columns and fills row 1, columns 1 and 2: the only cells left free
		// between the two-row Enseñanzas and Materias groups. Its own 4-column grid lines the four
		// import buttons up side by side.
		compositeImportar = new Composite(this, SWT.NONE);
		final GridLayout gl_compositeImportar = new GridLayout(4, false);
		gl_compositeImportar.marginWidth = 1;
		gl_compositeImportar.marginHeight = 1;
		gl_compositeImportar.verticalSpacing = 1;
		compositeImportar.setLayout(gl_compositeImportar);
		final GridData gd_compositeImportar = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_compositeImportar.minimumHeight = 25;
		compositeImportar.setLayoutData(gd_compositeImportar);

		btnImportarEstudiantes = new Button(compositeImportar, SWT.NONE);
		btnImportarEstudiantes.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		btnImportarEstudiantes.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEstudiantes_ToolTip"));
		btnImportarEstudiantes.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEstudiantes_Text"));
		btnImportarEstudiantes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Two questions in sequence. The first must be answered OK to go on. The second
				// answer is not checked here; it is passed on as (buttonID == SWT.OK), the third
				// argument of importarEstudiantes.
				String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEstudiantes_Preg_Seguro");
				int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
				if (buttonID == SWT.OK) {
					m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEstudiantes_Preg_Cabecera");
					buttonID = PCuaderno.MiPCuaderno.pregunta(m);
					// The dialog opens in the database directory and offers csv, txt and any-file
					// filters. SWT's open() returns the chosen path, or null if the dialog is
					// cancelled.
					final FileDialog fd = new FileDialog(PCuaderno.MiPCuaderno.shellPrincipal, SWT.OPEN);
					fd.setText("Importar estudiantes desde");
					fd.setFilterPath(PCuaderno.MiPCuaderno.bbdd.dirBBDD + File.separatorChar);
					final String[] filterExt = { "*.csv", "*.txt", "*.*" };
					fd.setFilterExtensions(filterExt);
					final String nomArchivo = fd.open();

					// Students are imported into the working clase held by MateriaClase, not into
					// the one read from listConIdClases. btnImportarEstudiantes is enabled only
					// while the clase list has a selection.
					PCuaderno.MiPCuaderno.bbdd.importarEstudiantes(nomArchivo, MateriaClase.getIdClaseDeTrabajo(), (buttonID == SWT.OK));
					actualizarEstudiantes(null);
					// Clearing the selection first means that, in this multi-select list,
					// seleccionarUltimo leaves just the last entry selected.
					listConIdEstudiantes.deSeleccionarTodo();
					listConIdEstudiantes.seleccionarUltimo();
				}
			}
		});

		btnImportarMateria = new Button(compositeImportar, SWT.NONE);
		btnImportarMateria.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		btnImportarMateria.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Text"));
		btnImportarMateria.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_ToolTip"));
		btnImportarMateria.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Asegurar que la base de datos principal está bien copiada
				String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Preg_Copia");
				// Any answer other than OK triggers bbddBackupHacer on the main database, and the
				// outcome is reported. The import continues whether the backup succeeded or
				// failed.
				int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
				if (buttonID != SWT.OK) {
					if (PCuaderno.MiPCuaderno.bbdd.bbddBackupHacer()) {
						m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Inf_Backup");
						PCuaderno.MiPCuaderno.informacion(m);
					} else {
						m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Err_Backup");
						PCuaderno.MiPCuaderno.error(m);
					}
				}
				// Seleccionar fichero a descomprimir
				final FileDialog fd = new FileDialog(PCuaderno.MiPCuaderno.shellPrincipal, SWT.OPEN);
				fd.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Sel_Text"));
				fd.setFilterPath(PCuaderno.MiPCuaderno.bbdd.dirBBDD + File.separatorChar);
				final String[] filterExt = { "*.zip", "*.*" };
				fd.setFilterExtensions(filterExt);
				final String nomArchivo = fd.open();
				// If the dialog is cancelled, nomArchivo is null and the handler ends. No
				// temporary database has been prepared yet, so nothing is left to delete.
				if (nomArchivo != null) {
					// Descomprime datos en bbdd temporal
					if (!BBDD.bbddPreparaTemporal(nomArchivo)) {
						// When bbddPreparaTemporal returns false, only the NoBackup message is
						// shown, and bbddBorrarTemporal is not called on this path.
						final String me = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Err_NoBackup");
						PCuaderno.MiPCuaderno.informacion(me);
					} else {
						// The entered text passes through md5, and conexionFijaCadena receives the
						// hash rather than the typed text. A null or empty hash skips the
						// connection and goes straight to bbddBorrarTemporal.
						String acceso = PCuaderno.MiPCuaderno.md5(PCuaderno.MiPCuaderno.entrada(PCuaderno.MiPCuaderno.mensajes.getString("Key"), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Entrada_Texto"), true));
						if ((acceso != null) && !acceso.equals("")) {
							// Ajustar las conexiones hacia la nueva base de datos para comprobar conexión con driver
							PCuaderno.MiPCuaderno.bbdd_temporal.conexionFijaCadena(acceso);
							// Only when conexionDriverComprobar succeeds is the temporary
							// database's configuration loaded and its materias listed.
							// bbddBorrarTemporal runs afterwards in both outcomes.
							if (PCuaderno.MiPCuaderno.bbdd_temporal.conexionDriverComprobar()) {
								// Quitar clave del texto correspondiente
								acceso = null;
								// Actualiza la configuración de la bbdd temporal
								PCuaderno.MiPCuaderno.bbdd_temporal.configuracionActualizar();
								// Elegir la materia para importarla
								final Vector<Vector<String>> materiasImpor = PCuaderno.MiPCuaderno.bbdd_temporal.consultarMateria(null);
								final Vector<Vector<String>> listaAElejir = new Vector<Vector<String>>();
								if (materiasImpor != null) {
									for (int fila = 0; fila < materiasImpor.size(); fila++) {
										final Vector<String> elemento = new Vector<String>();
										elemento.add(materiasImpor.get(fila).get(0)); // idMateria
										// The label is built from columns 6, 5 and 4 joined by
										// spaces, with the Ordinal message appended directly, then
										// column 1 in parentheses and column 2. With título T,
										// enseñanza E, nivel 2, reference R and name N, the label
										// is "T E 2" + Ordinal + " (R) N". Column 0 becomes the
										// first element and is the value later used as idMateria.
										elemento.add(materiasImpor.get(fila).get(6) +   // título
												" " + materiasImpor.get(fila).get(5) +  // ensenanza
												" " + materiasImpor.get(fila).get(4) +  // nivel
												PCuaderno.MiPCuaderno.mensajes.getString("Ordinal") +
												" (" + materiasImpor.get(fila).get(1) + // referencia
												") " + materiasImpor.get(fila).get(2)); // nombre
										listaAElejir.add(elemento);
									}
									final ElegirDeUnList elegirDeUnListMateria = new ElegirDeUnList(PCuaderno.MiPCuaderno.shellPrincipal, PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Elegir_Titulo"), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Elegir_Texto"), listaAElejir);
									final String idMateria = elegirDeUnListMateria.open();
									// A null choice from the chooser imports nothing, but the
									// handler still reaches bbddBorrarTemporal.
									if (idMateria != null) {
										// Importar materia desde bbdd_temporal a bbdd
										String idMateriaNueva = null;
										// Copies from bbdd_temporal into the main bbdd. A null
										// result leaves the panel unrefreshed. Otherwise the
										// result is made the working materia before actualizar(),
										// whose fallback ids come from MateriaClase, so
										// actualizarMaterias can select it.
										idMateriaNueva = BBDD.bbddImportarMateria(PCuaderno.MiPCuaderno.bbdd, PCuaderno.MiPCuaderno.bbdd_temporal, idMateria);
										if (idMateriaNueva != null) {
											MateriaClase.fijarMateriaClaseParaMateria(idMateriaNueva, null);
											actualizar();
										}
									}
								} else {
									// Reached only when consultarMateria on the temporary database
									// returns null. An empty, non-null result still opens the
									// chooser, with no entries.
									final String me = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Inf_NoMaterias");
									PCuaderno.MiPCuaderno.informacion(me);
								}
							} else {
								// Quitar clave del texto correspondiente
								acceso = null;
								m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarMateria_Info_NoConecto");
								PCuaderno.MiPCuaderno.informacion(m);
							}
							// Borra base de datos temporal y archivo temporal
							BBDD.bbddBorrarTemporal();
						} else {
							// An empty or null hash still removes the temporary database prepared
							// above.
							BBDD.bbddBorrarTemporal();
						}
					}
				}
			}
		});

		btnImportarNoLectivos = new Button(compositeImportar, SWT.NONE);
		btnImportarNoLectivos.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		btnImportarNoLectivos.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarNoLectivos_Text"));
		btnImportarNoLectivos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarNoLectivos_ToolTip"));
		btnImportarNoLectivos.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Asegurar que la base de datos principal está bien copiada
				String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarNoLectivos_Preg_Copia");
				// The same backup step as in the materia import. The import goes ahead whatever
				// the answer or the backup result.
				int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
				if (buttonID != SWT.OK) {
					if (PCuaderno.MiPCuaderno.bbdd.bbddBackupHacer()) {
						m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Inf_Backup");
						PCuaderno.MiPCuaderno.informacion(m);
					} else {
						m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Err_Backup");
						PCuaderno.MiPCuaderno.error(m);
					}
				}
				// Seleccionar fichero a descomprimir
				final FileDialog fd = new FileDialog(PCuaderno.MiPCuaderno.shellPrincipal, SWT.OPEN);
				fd.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarNoLectivos_Sel_Text"));
				fd.setFilterPath(PCuaderno.MiPCuaderno.bbdd.dirBBDD + File.separatorChar);
				final String[] filterExt = { "*.zip", "*.*" };
				fd.setFilterExtensions(filterExt);
				final String nomArchivo = fd.open();
				if (nomArchivo != null) {
					// Descomprime datos en bbdd temporal
					if (!BBDD.bbddPreparaTemporal(nomArchivo)) {
						final String me = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarNoLectivos_Err_NoBackup");
						PCuaderno.MiPCuaderno.informacion(me);
					} else {
						// The same key handling as in the materia import. The md5 of the entered
						// text sets the temporary connection, and a null or empty hash skips
						// straight to bbddBorrarTemporal.
						String acceso = PCuaderno.MiPCuaderno.md5(PCuaderno.MiPCuaderno.entrada(PCuaderno.MiPCuaderno.mensajes.getString("Key"), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarNoLectivos_Entrada_Texto"), true));
						if ((acceso != null) && !acceso.equals("")) {
							// Ajustar las conexiones hacia la nueva base de datos para comprobar conexión con driver
							PCuaderno.MiPCuaderno.bbdd_temporal.conexionFijaCadena(acceso);
							// On success, bbddImportarNoLectivos copies the non-teaching days with
							// no selection step, unlike the materia import.
							if (PCuaderno.MiPCuaderno.bbdd_temporal.conexionDriverComprobar()) {
								// Quitar clave del texto correspondiente
								acceso = null;
								// Actualiza la configuración de la bbdd temporal
								PCuaderno.MiPCuaderno.bbdd_temporal.configuracionActualizar();
								// Importar no lectivos de bbdd_temporal a bbdd
								BBDD.bbddImportarNoLectivos(PCuaderno.MiPCuaderno.bbdd, PCuaderno.MiPCuaderno.bbdd_temporal);
							} else {  // No se pudo conectar
								// Quitar clave del texto correspondiente
								acceso = null;
								m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarNoLectivos_Info_NoConecto");
								PCuaderno.MiPCuaderno.informacion(m);
							}
							// Borra base de datos temporal y archivo temporal
							BBDD.bbddBorrarTemporal();
							// Actualiza días no lectivos, matrícula, calendario y mantenimiento
							Fecha.actualizarDiasNoLectivosClase();
							// These refreshes run whenever a non-empty key was entered, even when
							// the connection check failed. Both Fecha updates come first, then
							// actualizar(), the calendar and the mantenimiento panel.
							Fecha.actualizarDiasNoLectivosCompletos();
							actualizar();
							PCuaderno.MiPCuaderno.calendario.actualizarCalendario();
							PCuaderno.MiPCuaderno.mantenimiento.actualizar();
						} else {
							BBDD.bbddBorrarTemporal();
						}
					}
				}
			}
		});

		btnImportarEventos = new Button(compositeImportar, SWT.NONE);
		btnImportarEventos.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		btnImportarEventos.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEventos_Text"));
		btnImportarEventos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEventos_ToolTip"));
		btnImportarEventos.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Asegurar que la base de datos principal está bien copiada
				String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEventos_Preg_Copia");
				// The same backup question and behaviour as in the other two zip imports.
				int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
				if (buttonID != SWT.OK) {
					if (PCuaderno.MiPCuaderno.bbdd.bbddBackupHacer()) {
						m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Inf_Backup");
						PCuaderno.MiPCuaderno.informacion(m);
					} else {
						m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Err_Backup");
						PCuaderno.MiPCuaderno.error(m);
					}
				}
				// Seleccionar fichero a descomprimir
				final FileDialog fd = new FileDialog(PCuaderno.MiPCuaderno.shellPrincipal, SWT.OPEN);
				fd.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEventos_Sel_Text"));
				fd.setFilterPath(PCuaderno.MiPCuaderno.bbdd.dirBBDD + File.separatorChar);
				final String[] filterExt = { "*.zip", "*.*" };
				fd.setFilterExtensions(filterExt);
				final String nomArchivo = fd.open();
				if (nomArchivo != null) {
					// Descomprime datos en bbdd temporal
					if (!BBDD.bbddPreparaTemporal(nomArchivo)) {
						final String me = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEventos_Err_NoBackup");
						PCuaderno.MiPCuaderno.informacion(me);
					} else {
						String acceso = PCuaderno.MiPCuaderno.md5(PCuaderno.MiPCuaderno.entrada(PCuaderno.MiPCuaderno.mensajes.getString("Key"), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEventos_Entrada_Texto"), true));
						if ((acceso != null) && !acceso.equals("")) {
							// Ajustar las conexiones hacia la nueva base de datos para comprobar conexión con driver
							PCuaderno.MiPCuaderno.bbdd_temporal.conexionFijaCadena(acceso);
							// On success, bbddImportarEventos copies the events. Afterwards,
							// whatever the connection result, the calendar and evento panels are
							// refreshed; this panel is not.
							if (PCuaderno.MiPCuaderno.bbdd_temporal.conexionDriverComprobar()) {
								// Quitar clave del texto correspondiente
								acceso = null;
								// Actualiza la configuración de la bbdd temporal
								PCuaderno.MiPCuaderno.bbdd_temporal.configuracionActualizar();
								// Importar eventos de bbdd_temporal a bbdd
								BBDD.bbddImportarEventos(PCuaderno.MiPCuaderno.bbdd, PCuaderno.MiPCuaderno.bbdd_temporal);
							} else {  // No se pudo conectar
								// Quitar clave del texto correspondiente
								acceso = null;
								m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnImportarEventos_Info_NoConecto");
								PCuaderno.MiPCuaderno.informacion(m);
							}
							// Borra base de datos temporal y archivo temporal
							BBDD.bbddBorrarTemporal();
							// Actualiza calendario y eventos
							PCuaderno.MiPCuaderno.calendario.actualizarCalendario();
							PCuaderno.MiPCuaderno.evento.actualizar();
						} else {
							BBDD.bbddBorrarTemporal();
						}
					}
				}
			}
		});

		// Grupo Titulos
		final org.eclipse.swt.widgets.Group grpTitulos = new org.eclipse.swt.widgets.Group(this, SWT.NONE);
		// Created after the import row, so in the panel grid it lands in row 2, column 0, under
		// the two-row Enseñanzas group.
		final GridData gd_grpTitulos = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_grpTitulos.heightHint = 150;
		grpTitulos.setLayoutData(gd_grpTitulos);
		grpTitulos.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_GrpTitulos_Text"));
		final GridLayout gl_grpTitulos = new GridLayout(2, false);
		gl_grpTitulos.verticalSpacing = 2;
		gl_grpTitulos.marginWidth = 2;
		gl_grpTitulos.marginHeight = 2;
		gl_grpTitulos.horizontalSpacing = 2;
		grpTitulos.setLayout(gl_grpTitulos);

		final List listTitulos = new List(grpTitulos, SWT.BORDER | SWT.V_SCROLL);
		listTitulos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ListTitulos_ToolTip"));
		final GridData gd_listTitulos = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		gd_listTitulos.heightHint = 55;
		gd_listTitulos.widthHint = 60;
		listTitulos.setLayoutData(gd_listTitulos);
		// Selecting a título refreshes its fields and, through actualizarDatosTitulo, the niveles
		// and everything below them.
		listTitulos.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				actualizarDatosTitulo();
			}
		});
		listConIdTitulos = new ListConId(listTitulos);

		final Label lblTituloRef = new Label(grpTitulos, SWT.NONE);
		lblTituloRef.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTituloRef.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_LblTituloRef_Text"));

		txtTituloRef = new Text(grpTitulos, SWT.BORDER);
		txtTituloRef.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtTituloRef_ToolTip"));
		txtTituloRef.setText("XXXXX");
		final GridData gd_textTituloRef = new GridData(GridData.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textTituloRef.widthHint = 55;
		txtTituloRef.setLayoutData(gd_textTituloRef);
		TextoDemorado.add(txtTituloRef, false, 5, null, null, false, listConIdTitulos, null);

		final Composite compositeTituloNuevoBorrar = new Composite(grpTitulos, SWT.NONE);
		compositeTituloNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		final GridLayout gl_compositeTituloNuevoBorrar = new GridLayout(1, false);
		gl_compositeTituloNuevoBorrar.verticalSpacing = 2;
		gl_compositeTituloNuevoBorrar.marginWidth = 2;
		gl_compositeTituloNuevoBorrar.marginHeight = 2;
		gl_compositeTituloNuevoBorrar.horizontalSpacing = 2;
		compositeTituloNuevoBorrar.setLayout(gl_compositeTituloNuevoBorrar);

		btnTituloNuevo = new Button(compositeTituloNuevoBorrar, SWT.NONE);
		btnTituloNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnTituloNuevo_ToolTip"));
		btnTituloNuevo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// New títulos go under the selected enseñanza. actualizarDatosTitulo disables
				// btnTituloNuevo while no enseñanza is selected. actualizarTitulos then selects
				// the new id.
				final String id = PCuaderno.MiPCuaderno.bbdd.insertarTitulo(listConIdEnsenanzas.idSeleccionado(), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnTituloNuevo_Nuevo"), "");
				actualizarTitulos(id);
				txtTituloRef.setFocus();
				txtTituloRef.selectAll();
			}
		});
		btnTituloNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnTituloNuevo_Text"));

		btnTituloBorrar = new Button(compositeTituloNuevoBorrar, SWT.NONE);
		btnTituloBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnTituloBorrar_ToolTip"));
		btnTituloBorrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Buscar si hay niveles en este título
				final Vector<Vector<String>> niveles = PCuaderno.MiPCuaderno.bbdd.consultarNivel(listConIdTitulos.idSeleccionado(), null);
				// As with enseñanzas, a null niveles result ends the handler silently, and only an
				// empty result deletes the título. actualizarTitulos(null) then falls back to the
				// working título.
				if (niveles != null) {
					if (niveles.size() > 0) {
						final String m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnTituloBorrar_Info_Nivel");
						PCuaderno.MiPCuaderno.informacion(m);
					} else {
						PCuaderno.MiPCuaderno.bbdd.borrarTitulo(listConIdTitulos.idSeleccionado());
						actualizarTitulos(null);
					}
				}
			}
		});
		btnTituloBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnTituloBorrar_Text"));

		txtTitulo = new Text(grpTitulos, SWT.BORDER);
		txtTitulo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtTitulo_ToolTip"));
		txtTitulo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		TextoDemorado.add(txtTitulo, false, 1024, null, null, true, listConIdTitulos, null);

		// Grupo de Estudiantes
		grpEstudiantes = new org.eclipse.swt.widgets.Group(this, SWT.NONE);
		// Four columns. The student list spans columns 0 to 2 of row 0, with the button column
		// beside it in column 3. Row 1 holds nombre, the comma label and apellidos (spanning
		// columns 2 and 3). The datos row spans all four columns below.
		final GridLayout gl_grpEstudiantes = new GridLayout(4, false);
		gl_grpEstudiantes.verticalSpacing = 2;
		gl_grpEstudiantes.marginWidth = 2;
		gl_grpEstudiantes.marginHeight = 2;
		gl_grpEstudiantes.horizontalSpacing = 2;
		grpEstudiantes.setLayout(gl_grpEstudiantes);
		final GridData gd_grpEstudiantes = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_grpEstudiantes.minimumHeight = 155;
		gd_grpEstudiantes.heightHint = 150;
		grpEstudiantes.setLayoutData(gd_grpEstudiantes);
		grpEstudiantes.setText(TituloEstudiantes);

		// SWT.MULTI allows several students to be selected. The Borrar and Matricular handlers act
		// on idSeleccionados(), while the detail fields are filled only when exactly one student
		// is selected.
		final List listEstudiantes = new List(grpEstudiantes, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		listEstudiantes.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ListEstudiantes_ToolTip"));
		final GridData gd_listEstudiantes = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_listEstudiantes.heightHint = 30;
		gd_listEstudiantes.widthHint = 150;
		listEstudiantes.setLayoutData(gd_listEstudiantes);
		listConIdEstudiantes = new ListConId(listEstudiantes);
		listEstudiantes.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				actualizarDatosEstudiante();
			}
		});

		final Composite compositeEstudianteNuevoBorrar = new Composite(grpEstudiantes, SWT.NONE);
		compositeEstudianteNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true, 1, 1));
		final GridLayout gl_compositeEstudianteNuevoBorrar = new GridLayout(1, false);
		gl_compositeEstudianteNuevoBorrar.verticalSpacing = 2;
		gl_compositeEstudianteNuevoBorrar.marginWidth = 2;
		gl_compositeEstudianteNuevoBorrar.marginHeight = 2;
		gl_compositeEstudianteNuevoBorrar.horizontalSpacing = 2;
		compositeEstudianteNuevoBorrar.setLayout(gl_compositeEstudianteNuevoBorrar);

		btnEstudianteNuevo = new Button(compositeEstudianteNuevoBorrar, SWT.NONE);
		btnEstudianteNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteNuevo_ToolTip"));
		btnEstudianteNuevo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnEstudianteNuevo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// New students go into the working clase from MateriaClase, with localised default
				// nombre and apellidos. The selection is cleared before actualizarEstudiantes
				// selects the new id.
				final String id = PCuaderno.MiPCuaderno.bbdd.insertarEstudiante(MateriaClase.getIdClaseDeTrabajo(), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteNuevo_Nombre"), PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteNuevo_Apellidos"));
				listConIdEstudiantes.deSeleccionarTodo();
				actualizarEstudiantes(id);
				txtEstudianteNombre.setFocus();
				txtEstudianteNombre.selectAll();
			}
		});
		btnEstudianteNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteNuevo_Text"));

		btnEstudianteBorrar = new Button(compositeEstudianteNuevoBorrar, SWT.NONE);
		btnEstudianteBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteBorrar_ToolTip"));
		btnEstudianteBorrar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnEstudianteBorrar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				String m = null;
				// The question text depends on the count. With 3 students selected it reads
				// SeguroVarios1 + " 3 " + SeguroVarios2; with one or none selected it uses the
				// SeguroUno text.
				if (listConIdEstudiantes.idSeleccionados().size() > 1) {
					m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteBorrar_Preg_SeguroVarios1") + " " +
							listConIdEstudiantes.idSeleccionados().size() + " " +
							PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteBorrar_Preg_SeguroVarios2");
				} else {
					m = PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteBorrar_Preg_SeguroUno");
				}
				final int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
				if (buttonID == SWT.OK) {
					// Each selected id is deleted in turn. Afterwards both the student list and
					// the enrolled list are reloaded, since deleted students can appear in either.
					final Vector<String> seleccionados = listConIdEstudiantes.idSeleccionados();
					for (int i = 0; i < seleccionados.size(); i++) {
						PCuaderno.MiPCuaderno.bbdd.borrarEstudiante(seleccionados.get(i));
					}
					actualizarEstudiantes(null);
					actualizarMatriculados(null);
				}
			}
		});
		btnEstudianteBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteBorrar_Text"));

		btnEstudianteMatricular = new Button(compositeEstudianteNuevoBorrar, SWT.NONE);
		btnEstudianteMatricular.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteMatricular_ToolTip"));
		btnEstudianteMatricular.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnEstudianteMatricular.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Enrols every selected student into the working materia-clase pair from
				// MateriaClase. actualizarDatosEstudiante enables the button only while a materia
				// and at least one student are selected.
				PCuaderno.MiPCuaderno.bbdd.insertarEstudiantesMateriaClase(MateriaClase.getIdMateriaClaseDeTrabajo(), listConIdEstudiantes.idSeleccionados());
				actualizarMatriculados(null);
			}
		});
		btnEstudianteMatricular.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnEstudianteMatricular_Text"));

		txtEstudianteNombre = new Text(grpEstudiantes, SWT.BORDER);
		txtEstudianteNombre.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtEstudianteNombre_ToolTip"));
		txtEstudianteNombre.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Nombre and apellidos are registered separately with the same list wrapper.
		// actualizarDatosEstudiante fills nombre from column 2 and apellidos from column 1 of the
		// student row.
		TextoDemorado.add(txtEstudianteNombre, false, 256, null, null, false, listConIdEstudiantes, null);

		final Label labelEstudianteComa = new Label(grpEstudiantes, SWT.NONE);
		labelEstudianteComa.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		labelEstudianteComa.setText(",");

		txtEstudianteApellidos = new Text(grpEstudiantes, SWT.BORDER);
		txtEstudianteApellidos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtEstudianteApellidos_ToolTip"));
		txtEstudianteApellidos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		TextoDemorado.add(txtEstudianteApellidos, false, 256, null, null, true, listConIdEstudiantes, null);

		composite = new Composite(grpEstudiantes, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 4, 1));
		final GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.verticalSpacing = 2;
		gl_composite.marginWidth = 2;
		gl_composite.marginHeight = 2;
		gl_composite.horizontalSpacing = 2;
		composite.setLayout(gl_composite);
		final Label lblEstudianteDatos = new Label(composite, SWT.NONE);
		lblEstudianteDatos.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblEstudianteDatos.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_LblEstudianteDatos_Text"));

		txtEstudianteDatos = new Text(composite, SWT.BORDER);
		txtEstudianteDatos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		txtEstudianteDatos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_TxtEstudianteDatos_ToolTip"));
		// Datos may be null in the student row. actualizarDatosEstudiante substitutes an empty
		// string before filling this field.
		TextoDemorado.add(txtEstudianteDatos, false, 1024, null, null, true, listConIdEstudiantes, null);

		// Grupo Matriculados
		grpMatriculados = new org.eclipse.swt.widgets.Group(this, SWT.NONE);
		final GridData gd_grpMatriculados = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_grpMatriculados.heightHint = 150;
		grpMatriculados.setLayoutData(gd_grpMatriculados);
		grpMatriculados.setText(TituloMatriculados);
		final GridLayout gl_grpMatriculados = new GridLayout(1, false);
		gl_grpMatriculados.verticalSpacing = 2;
		gl_grpMatriculados.marginWidth = 2;
		gl_grpMatriculados.marginHeight = 2;
		gl_grpMatriculados.horizontalSpacing = 2;
		grpMatriculados.setLayout(gl_grpMatriculados);

		// Multi-select, so btnMatriculadoQuitar can remove several enrolments at once. No
		// selection listener is attached, and the group has no detail fields to fill.
		final List listMatriculados = new List(grpMatriculados, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		listMatriculados.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_ListMatriculados_ToolTip"));
		final GridData gd_listMatriculados = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_listMatriculados.heightHint = 55;
		listMatriculados.setLayoutData(gd_listMatriculados);
		listConIdMatriculados = new ListConId(listMatriculados);

		btnMatriculadoQuitar = new Button(grpMatriculados, SWT.NONE);
		btnMatriculadoQuitar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMatriculadoQuitar_ToolTip"));
		btnMatriculadoQuitar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Removes the selected students from the working materia-clase pair. Only the
				// enrolled list is reloaded; the student list is not.
				PCuaderno.MiPCuaderno.bbdd.borrarEstudiantesMateriaClase(MateriaClase.getIdMateriaClaseDeTrabajo(), listConIdMatriculados.idSeleccionados());
				actualizarMatriculados(null);
			}
		});
		btnMatriculadoQuitar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnMatriculadoQuitar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Matricula_BtnMatriculadoQuitar_Text"));

		// Four empty labels fill the four cells of row 3 in the panel's 4-column grid.
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
		new Label(this, SWT.NONE);
	}

	/**
	 * Refills enseñanzas and selects the given id, or MateriaClase's working enseñanza when
	 * idEnsenanza is null. For example, actualizarEnsenanzas("7") after an insert selects row 7,
	 * while actualizarEnsenanzas(null) after a delete falls back to the working id. The chain then
	 * continues through every lower list.
	 */
	public void actualizarEnsenanzas(final String idEnsenanza) {
		listConIdEnsenanzas.rellenarEnsenanzas();
		listConIdEnsenanzas.seleccionarId((idEnsenanza != null) ? (idEnsenanza) : MateriaClase.getIdEnsenanzaDeTrabajo());
		actualizarDatosEnsenanza();
	}
	public void actualizarDatosEnsenanza() {
		// With no selection, the fields are cleared and disabled and Borrar is turned off.
		// btnEnsenanzaNueva is not enabled or disabled here or anywhere else in this class.
		if (listConIdEnsenanzas.idSeleccionado() == null) {
			txtEnsenanzaRef.setEnabled(false);
			txtEnsenanzaRef.setText("");
			txtEnsenanza.setEnabled(false);
			txtEnsenanza.setText("");
			btnEnsenanzaBorrar.setEnabled(false);
		} else {
			// Row 0 is read without a size check, so the selected id must exist in the database.
			// Column 1 is the reference and column 2 the name.
			final Vector<Vector<String>> ensenanza = PCuaderno.MiPCuaderno.bbdd.consultarEnsenanza(listConIdEnsenanzas.idSeleccionado());
			TextoDemorado.modificaSinActualizar(txtEnsenanzaRef, ensenanza.get(0).get(1));
			TextoDemorado.modificaSinActualizar(txtEnsenanza, ensenanza.get(0).get(2));
			btnEnsenanzaBorrar.setEnabled(true);
		}
		// Runs in both branches, so títulos are refilled for the new enseñanza, with a null parent
		// id when none is selected, and the cascade continues.
		actualizarTitulos(null);
	}

	public void actualizarTitulos(final String idTitulo) {
		// Títulos are filtered by the selected enseñanza, so this must run after
		// listConIdEnsenanzas has its final selection. A null idTitulo falls back to the working
		// título.
		listConIdTitulos.rellenarTitulos(listConIdEnsenanzas.idSeleccionado());
		listConIdTitulos.seleccionarId((idTitulo != null) ? (idTitulo) : MateriaClase.getIdTituloDeTrabajo());
		actualizarDatosTitulo();
	}
	public void actualizarDatosTitulo() {
		// Actualiza los datos del título seleccionado
		if (listConIdTitulos.idSeleccionado() == null) {
			txtTituloRef.setEnabled(false);
			txtTituloRef.setText("");
			txtTitulo.setEnabled(false);
			txtTitulo.setText("");
			btnTituloBorrar.setEnabled(false);
		} else {
			// consultarTitulo takes both the enseñanza id and the título id. Columns 2 and 3 of
			// row 0 give the reference and the name.
			final Vector<Vector<String>> titulo = PCuaderno.MiPCuaderno.bbdd.consultarTitulo(listConIdEnsenanzas.idSeleccionado(), listConIdTitulos.idSeleccionado());
			TextoDemorado.modificaSinActualizar(txtTituloRef, titulo.get(0).get(2));
			TextoDemorado.modificaSinActualizar(txtTitulo, titulo.get(0).get(3));
			btnTituloBorrar.setEnabled(true);
		}
		// Habilita el botón de Nuevo Título?
		if (listConIdEnsenanzas.idSeleccionado() == null) {
			btnTituloNuevo.setEnabled(false);
		} else {
			btnTituloNuevo.setEnabled(true);
		}
		// Runs whether or not a título is selected, pushing the cascade into niveles.
		actualizarNiveles(null);
	}

	public void actualizarNiveles(final String idNivel) {
		// Niveles are filtered by the selected título. A null idNivel falls back to MateriaClase's
		// working nivel.
		listConIdNiveles.rellenarNiveles(listConIdTitulos.idSeleccionado());
		listConIdNiveles.seleccionarId((idNivel != null) ? (idNivel) : MateriaClase.getIdNivelDeTrabajo());
		actualizarDatosNivel();
	}
	public void actualizarDatosNivel() {
		// Actualiza los datos del nivel seleccionado
		if (listConIdNiveles.idSeleccionado() == null) {
			txtNivelRef.setEnabled(false);
			txtNivelRef.setText("");
			btnNivelBorrar.setEnabled(false);
		} else {
			// Only column 2, the reference, is used from the nivel row.
			final Vector<Vector<String>> nivel = PCuaderno.MiPCuaderno.bbdd.consultarNivel(listConIdTitulos.idSeleccionado(), listConIdNiveles.idSeleccionado());
			TextoDemorado.modificaSinActualizar(txtNivelRef, nivel.get(0).get(2));
			btnNivelBorrar.setEnabled(true);
		}
		// Habilita el botón de Nuevo Nivel?
		if (listConIdTitulos.idSeleccionado() == null) {
			btnNivelNuevo.setEnabled(false);
		} else {
			btnNivelNuevo.setEnabled(true);
		}
		// Nivel is the shared parent of clases and materias, so both are refilled here. The
		// working pair is then rebuilt from their new selections before students and enrolled
		// students reload. Reordering these calls would build the pair or the student lists from
		// old selections.
		actualizarClases(null);
		actualizarMaterias(null);
		MateriaClase.fijarMateriaClaseParaClase(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
		actualizarEstudiantes(null);
		actualizarMatriculados(null);
	}

	public void actualizarClases(final String idClase) {
		// Clases are filtered by the selected nivel. This method does not reload students or
		// enrolled students; the clase handlers follow it with the working-pair update and those
		// reloads themselves.
		listConIdClases.rellenarClases(listConIdNiveles.idSeleccionado());
		listConIdClases.seleccionarId((idClase != null) ? (idClase) : MateriaClase.getIdClaseDeTrabajo());
		actualizarDatosClase();
	}
	public void actualizarDatosClase() {
		// Actualiza los datos de la clase seleccionada
		if (listConIdClases.idSeleccionado() == null) {
			txtClaseRef.setEnabled(false);
			txtClaseRef.setText("");
			// With no clase selected, the tutor combo is emptied with borrar() rather than
			// disabled.
			comboConIdClaseTutor.borrar();
			btnClaseBorrar.setEnabled(false);
		} else {
			final Vector<Vector<String>> clase = PCuaderno.MiPCuaderno.bbdd.consultarClase(listConIdNiveles.idSeleccionado(), listConIdClases.idSeleccionado());
			TextoDemorado.modificaSinActualizar(txtClaseRef, clase.get(0).get(2));
			// The profesor list is reloaded on each refresh before column 5 of the clase row is
			// selected as the tutor.
			comboConIdClaseTutor.rellenarProfesores();
			comboConIdClaseTutor.seleccionarId(clase.get(0).get(5));
			btnClaseBorrar.setEnabled(true);
		}
		// Habilita el botón de Nueva Clase?
		if (listConIdNiveles.idSeleccionado() == null) {
			btnClaseNueva.setEnabled(false);
		} else {
			btnClaseNueva.setEnabled(true);
		}
	}

	public void actualizarMaterias(final String idMateria) {
		// Materias use the same nivel filter as clases. A null idMateria falls back to the working
		// materia.
		listConIdMaterias.rellenarMaterias(listConIdNiveles.idSeleccionado());
		listConIdMaterias.seleccionarId((idMateria != null) ? (idMateria) : MateriaClase.getIdMateriaDeTrabajo());
		actualizarDatosMateria();
	}
	public void actualizarDatosMateria() {
		// Actualiza los datos de la materia seleccionada
		if (listConIdMaterias.idSeleccionado() == null) {
			txtMateriaRef.setEnabled(false);
			txtMateriaRef.setText("");
			txtMateria.setEnabled(false);
			txtMateria.setText("");
			btnMateriaBorrar.setEnabled(false);
		} else {
			// In the materia row, column 1 is the reference and column 2 the name.
			final Vector<Vector<String>> materia = PCuaderno.MiPCuaderno.bbdd.consultarMateria(listConIdNiveles.idSeleccionado(), listConIdMaterias.idSeleccionado());
			TextoDemorado.modificaSinActualizar(txtMateriaRef, materia.get(0).get(1));
			TextoDemorado.modificaSinActualizar(txtMateria, materia.get(0).get(2));
			btnMateriaBorrar.setEnabled(true);
		}
		// Habilita el botón de Nueva Materia?
		if (listConIdNiveles.idSeleccionado() == null) {
			btnMateriaNueva.setEnabled(false);
		} else {
			btnMateriaNueva.setEnabled(true);
		}
	}

	public void actualizarEstudiantes(final String idEstudiante) {
		// Students are listed for the selected clase only. The group title then shows the count;
		// for example, twelve rows give TituloEstudiantes followed by " 12". Unlike the other
		// actualizar methods, a null idEstudiante goes straight to seleccionarId with no
		// working-id fallback.
		listConIdEstudiantes.rellenarEstudiantes(listConIdClases.idSeleccionado());
		grpEstudiantes.setText(TituloEstudiantes + " " + listConIdEstudiantes.numeroElementos());
		listConIdEstudiantes.seleccionarId(idEstudiante);
		actualizarDatosEstudiante();
	}
	public void actualizarDatosEstudiante() {
		// Actualiza los datos del estudiante seleccionado
		if (listConIdEstudiantes.idSeleccionado() == null) {
			txtEstudianteNombre.setEnabled(false);
			txtEstudianteNombre.setText("");
			txtEstudianteApellidos.setEnabled(false);
			txtEstudianteApellidos.setText("");
			txtEstudianteDatos.setEnabled(false);
			txtEstudianteDatos.setText("");
			btnEstudianteBorrar.setEnabled(false);
			btnEstudianteMatricular.setEnabled(false);
		} else {
			// With several students selected, the detail fields are cleared and disabled, since
			// one set of fields cannot show several rows. Borrar and Matricular stay usable for
			// the whole selection.
			if (listConIdEstudiantes.idSeleccionados().size() > 1) {
				txtEstudianteNombre.setEnabled(false);
				txtEstudianteNombre.setText("");
				txtEstudianteApellidos.setEnabled(false);
				txtEstudianteApellidos.setText("");
				txtEstudianteDatos.setEnabled(false);
				txtEstudianteDatos.setText("");
			} else {
				// Row 0 of consultarEstudiantesClase gives apellidos in column 1, nombre in column
				// 2 and datos in column 3. A null datos is replaced by an empty string.
				final Vector<Vector<String>> estudiante = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesClase(listConIdClases.idSeleccionado(), listConIdEstudiantes.idSeleccionado());
				TextoDemorado.modificaSinActualizar(txtEstudianteNombre, estudiante.get(0).get(2));
				TextoDemorado.modificaSinActualizar(txtEstudianteApellidos, estudiante.get(0).get(1));
				TextoDemorado.modificaSinActualizar(txtEstudianteDatos, (estudiante.get(0).get(3) != null) ? (estudiante.get(0).get(3)) : "");
			}
			btnEstudianteBorrar.setEnabled(true);
			// Habilita el botón de Matricular?
			if (listConIdMaterias.idSeleccionado() != null) {
				btnEstudianteMatricular.setEnabled(true);
			} else {
				btnEstudianteMatricular.setEnabled(false);
			}
		}
		// Habilita el botón de Nuevo Estudiante e Importar?
		if (listConIdClases.idSeleccionado() == null) {
			// Adding or importing students needs a selected clase, because both handlers write
			// into the working clase.
			btnEstudianteNuevo.setEnabled(false);
			btnImportarEstudiantes.setEnabled(false);
		} else {
			btnEstudianteNuevo.setEnabled(true);
			btnImportarEstudiantes.setEnabled(true);
		}
	}

	public void actualizarMatriculados(final String idEstudiante) {
		// Enrolled students depend on both the selected materia and the selected clase. The title
		// shows their count as for students, and seleccionarId receives idEstudiante unchanged,
		// with no working-id fallback.
		listConIdMatriculados.rellenarMatriculados(listConIdMaterias.idSeleccionado(), listConIdClases.idSeleccionado());
		grpMatriculados.setText(TituloMatriculados + " " + listConIdMatriculados.numeroElementos());
		listConIdMatriculados.seleccionarId(idEstudiante);
		actualizarDatosMatriculado();
	}
	public void actualizarDatosMatriculado() {
		// Habilita el botón de Quitar?
		if (listConIdMatriculados.numeroElementos().intValue() == 0) {
			// Quitar is enabled from the row count, not from a selection. numeroElementos returns
			// an Integer, hence the intValue call.
			btnMatriculadoQuitar.setEnabled(false);
		} else {
			btnMatriculadoQuitar.setEnabled(true);
		}
	}
}
