/*
 * Builds an SWT maintenance panel with five groups: evaluable types filtered by subject,
 * non-teaching days, teachers, partial terms per subject, and a storage group with backup,
 * restore, clearing, key change and an about box. Lists and combos are wrapped in ListConId,
 * ComboConId or FechaCombo, which map rows to database ids. Each section follows one path: an
 * actualizar...Lista method refills its list, selects a given id and calls the matching
 * actualizar...Datos method, which loads that record into the edit fields or clears and disables
 * them. Handlers write through PCuaderno.MiPCuaderno.bbdd, then refresh the Fecha caches, the
 * calendar day labels and the programacion totals. The constructor only builds widgets, so
 * actualizar must run before any list holds data.
 */
import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class Mantenimiento extends Composite {
	private Text txtDiaNoLectivoDescripcion;
	private Combo comboDiaNoLectivoFecha;
	private List listDiasNoLectivos;
  /**
   * Wraps listDiasNoLectivos so that refills and selections work by record id; it is also passed
   * to the TextoDemorado registration of the day's description box.
   */
  private ListConId listConIdDiasNoLectivos;
	private Button btnDiaNoLectivoBorrar;
	private Button btnDiaNoLectivoNuevo;
  /**
   * Wraps comboDiaNoLectivoFecha. Its selected date is read when a new day is created and after
   * every change to refresh a calendar label, so it has to show the selected record's date at
   * those moments.
   */
  private FechaCombo fechaComboDiaNoLectivoFecha;
	private Text txtTiposEvaluablesReferencia;
	private Text txtTiposEvaluablesPeso;
	private Text txtTiposEvaluablesMinimo;
	private Text txtTiposEvaluablesDescripcion;
	private Combo comboTiposEvaluablesGrupoMateria;
	private List listTiposEvaluables;
	private Button btnTiposEvaluablesNuevo;
	private Button btnTiposEvaluablesBorrar;
  /**
   * Passed to the TextoDemorado registration of all four evaluable-type boxes; its selected id is
   * also what the delete button removes.
   */
  private ListConId listConIdTiposEvaluables;
  private ComboConId comboConIdTiposEvaluablesMateria;
  private Text txtProfesorNombre;
  private Text txtProfesorApellidos;
  private Text txtProfesorDatos;
  private Button btnParcialNuevo;
  private Button btnParcialBorrar;
  private Button btnProfesorNuevo;
  private Button btnProfesorBorrar;
  /**
   * Wraps a combo that is only a local variable in initialize. Besides the classes, actualizar
   * adds a "#DiaCompleto" entry that stands for a day off for every class and is stored as a null
   * class.
   */
  private ComboConId comboConIdDiaNoLectivoClase;
  private ListConId listConIdProfesores;
  private Button btnProfesorClave;
  /**
   * Its selected subject drives both the partial list and the insert of new partials; with no
   * selection the new-partial button is disabled.
   */
  private ComboConId comboConIdParcialesMateria;
  private ListConId listConIdParciales;
  private FechaCombo fechaComboParcialInicio;
  private FechaCombo fechaComboParcialFin;
  /**
   * Kept as a raw List next to listConIdParciales because the handlers read its selection index to
   * set Parcial's working partial number.
   */
  private List listParciales;
  
  /**
   * These getters return the edit boxes created in initialize, so other code can read or set the
   * fields directly.
   */
  public Text getTxtDiaNoLectivoDescripcion() {
      return txtDiaNoLectivoDescripcion;
  }

  public Text getTxtTiposEvaluablesReferencia() {
      return txtTiposEvaluablesReferencia;
  }

  public Text getTxtTiposEvaluablesPeso() {
      return txtTiposEvaluablesPeso;
  }

  public Text getTxtTiposEvaluablesMinimo() {
      return txtTiposEvaluablesMinimo;
  }

  public Text getTxtTiposEvaluablesDescripcion() {
      return txtTiposEvaluablesDescripcion;
  }

  public Text getTxtProfesorNombre() {
      return txtProfesorNombre;
  }

  public Text getTxtProfesorApellidos() {
      return txtProfesorApellidos;
  }

  public Text getTxtProfesorDatos() {
      return txtProfesorDatos;
  }

	/**
	 * initialize creates and lays out every widget and listener but fills no list or combo;
	 * callers must call actualizar afterwards.
	 */
	public Mantenimiento(Composite parent, int style) {
		super(parent, style);
		initialize();
	}
	
	/**
	 * Reloads every section in dependency order. The subject combo is filled before the
	 * evaluable-type list because actualizarTiposEvaluablesLista calls equals on that combo's
	 * selected id. The class combo gets its "#DiaCompleto" entry, labelled BBDD.expDiaCompleto,
	 * before the days load, because actualizarDiaNoLectivoDatos selects that entry for records
	 * without a class. The partial subject combo is filled and set to MateriaClase's working
	 * subject before actualizarParcialesLista, which queries partials for whichever subject is
	 * selected.
	 */
	public void actualizar(){
    comboConIdTiposEvaluablesMateria.rellenarMaterias(true);
	  actualizarTiposEvaluablesLista(null);
    comboConIdDiaNoLectivoClase.rellenarClases(null,"#DiaCompleto",BBDD.expDiaCompleto);
	  actualizarDiasNoLectivosLista(null);
    actualizarProfesoresLista(null);
    comboConIdParcialesMateria.rellenarMaterias(false);
    comboConIdParcialesMateria.seleccionarId(MateriaClase.getIdMateriaDeTrabajo());
    actualizarParcialesLista(null);
	}
	
	private void initialize() {
    // The panel grid has three columns, and the five groups fill it in creation order. The
    // evaluable-type group takes one column and the non-teaching-day group spans two, so together
    // they fill the first row. The teacher, partial and storage groups take one column each on the
    // second row. Adding or widening a group changes this flow.
    GridLayout gridLayoutMantener = new GridLayout();
    gridLayoutMantener.numColumns = 3;
    gridLayoutMantener.horizontalSpacing = 2;
    gridLayoutMantener.verticalSpacing = 2;
    gridLayoutMantener.marginWidth = 2;
    gridLayoutMantener.marginHeight = 2;
    GridData gridDataMantener = new GridData();
    gridDataMantener.grabExcessHorizontalSpace = true;
    gridDataMantener.grabExcessVerticalSpace = true;
    gridDataMantener.horizontalAlignment = SWT.FILL;
    gridDataMantener.verticalAlignment = SWT.FILL;
    setLayoutData(gridDataMantener);
		setLayout(gridLayoutMantener);
		setSize(new Point(685, 340));
		Group grpTiposDeEvaluables = new Group(this, SWT.NONE);
		GridData gd_grpTiposDeEvaluables = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_grpTiposDeEvaluables.widthHint = 200;
		gd_grpTiposDeEvaluables.heightHint = 150;
		grpTiposDeEvaluables.setLayoutData(gd_grpTiposDeEvaluables);
		grpTiposDeEvaluables.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_GrpTiposDeEvaluables_ToolTip")); //$NON-NLS-1$
		// Six-column group grid. The subject label spans two columns and its combo four. The list
		// spans four columns and two rows, which leaves two columns in its first row for the
		// new/delete buttons and one column each in its second row for the weight and minimum
		// boxes. The reference label (one), reference box (two) and description box (three) make
		// up the last row of six.
		GridLayout gl_grpTiposDeEvaluables = new GridLayout(6, false);
    gl_grpTiposDeEvaluables.horizontalSpacing = 2;
    gl_grpTiposDeEvaluables.marginHeight = 2;
    gl_grpTiposDeEvaluables.marginWidth = 2;
    gl_grpTiposDeEvaluables.verticalSpacing = 2;
		grpTiposDeEvaluables.setLayout(gl_grpTiposDeEvaluables);

    Label lblTiposEvaluablesGrupo = new Label(grpTiposDeEvaluables, SWT.NONE);
    lblTiposEvaluablesGrupo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 2, 1));
    lblTiposEvaluablesGrupo.setText("Materia:"); //$NON-NLS-1$
    
    comboTiposEvaluablesGrupoMateria = new Combo(grpTiposDeEvaluables, SWT.READ_ONLY);
    comboTiposEvaluablesGrupoMateria.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ComboTiposEvaluablesGrupoMateria_ToolTip")); //$NON-NLS-1$
    // Changing the subject filter refills the list, passing null as the id to reselect, so the
    // previous row selection is not carried over.
    comboTiposEvaluablesGrupoMateria.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        actualizarTiposEvaluablesLista(null);
      }
    });
    comboTiposEvaluablesGrupoMateria.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 4, 1));
    comboConIdTiposEvaluablesMateria = new ComboConId(comboTiposEvaluablesGrupoMateria);
    
		listTiposEvaluables = new List(grpTiposDeEvaluables, SWT.BORDER | SWT.V_SCROLL);
		listTiposEvaluables.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ListTiposEvaluables_ToolTip")); //$NON-NLS-1$
		// Selecting a row only reloads the edit boxes; the list itself is not refilled.
		listTiposEvaluables.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
        actualizarTiposEvaluablesDatos();
			}
		});
		GridData gd_listTiposEvaluables = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 2);
		gd_listTiposEvaluables.widthHint = 40;
		gd_listTiposEvaluables.heightHint = 25;
		gd_listTiposEvaluables.minimumWidth = 100;
		gd_listTiposEvaluables.minimumHeight = 25;
		listTiposEvaluables.setLayoutData(gd_listTiposEvaluables);
    listConIdTiposEvaluables = new ListConId(listTiposEvaluables);

		Composite comositeTiposEvaluablesNuevoBorrar = new Composite(grpTiposDeEvaluables, SWT.NONE);
		comositeTiposEvaluablesNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		GridLayout gl_comositeTiposEvaluablesNuevoBorrar = new GridLayout(2, false);
    gl_comositeTiposEvaluablesNuevoBorrar.verticalSpacing = 2;
    gl_comositeTiposEvaluablesNuevoBorrar.marginWidth = 2;
    gl_comositeTiposEvaluablesNuevoBorrar.marginHeight = 2;
    gl_comositeTiposEvaluablesNuevoBorrar.horizontalSpacing = 2;
		comositeTiposEvaluablesNuevoBorrar.setLayout(gl_comositeTiposEvaluablesNuevoBorrar);
		btnTiposEvaluablesNuevo = new Button(comositeTiposEvaluablesNuevoBorrar, SWT.NONE);
		btnTiposEvaluablesNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnTiposEvaluablesNuevo_ToolTip")); //$NON-NLS-1$
		btnTiposEvaluablesNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
        // Inserts an evaluable type under the currently selected subject with fixed placeholder
        // values. The list is then refilled with the returned id selected, so the boxes show the
        // new record. Focusing the reference box and selecting its text lets the user type over
        // what was loaded.
        String idTipo = PCuaderno.MiPCuaderno.bbdd.insertarTipoEvaluable(comboConIdTiposEvaluablesMateria.idSeleccionado(),
            "Aaa","",
            1,"0");
        actualizarTiposEvaluablesLista(idTipo);
        txtTiposEvaluablesReferencia.setFocus();
        txtTiposEvaluablesReferencia.selectAll();
			}
		});
		btnTiposEvaluablesNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnTiposEvaluablesNuevo_Text")); //$NON-NLS-1$
		btnTiposEvaluablesBorrar = new Button(comositeTiposEvaluablesNuevoBorrar, SWT.NONE);
		btnTiposEvaluablesBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnTiposEvaluablesBorrar_ToolTip")); //$NON-NLS-1$
		btnTiposEvaluablesBorrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			  // Deletion goes ahead only when the pregunta dialog returns SWT.OK. The neighbour
			  // row is selected after the database delete but before the refill, while the widget
			  // still holds the deleted row, so the move is made from that row's old position.
			  String m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnTiposEvaluablesBorrar_Preg_Seguro");
			  int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
			  if (buttonID == SWT.OK) {
	        PCuaderno.MiPCuaderno.bbdd.borrarTipoEvaluable(listConIdTiposEvaluables.idSeleccionado());
	        listConIdTiposEvaluables.seleccionarSiguienteOAnterior();
		      actualizarTiposEvaluablesLista(null);
			  }
			}
		});
		btnTiposEvaluablesBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnTiposEvaluablesBorrar_Text")); //$NON-NLS-1$

    Composite compositePeso = new Composite(grpTiposDeEvaluables, SWT.NONE);
    compositePeso.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
    GridLayout gl_compositePeso = new GridLayout(1, false);
    gl_compositePeso.verticalSpacing = 0;
    gl_compositePeso.marginWidth = 0;
    gl_compositePeso.marginHeight = 0;
    gl_compositePeso.horizontalSpacing = 0;
    compositePeso.setLayout(gl_compositePeso);
    Label lblTiposEvaluablesPeso = new Label(compositePeso, SWT.NONE);
    lblTiposEvaluablesPeso.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblTiposEvaluablesPeso_Text"));
    txtTiposEvaluablesPeso = new Text(compositePeso, SWT.BORDER);
    txtTiposEvaluablesPeso.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtTiposEvaluablesPeso_ToolTip")); //$NON-NLS-1$
        // The placeholder text is replaced when actualizarTiposEvaluablesDatos loads a record, or
        // emptied when none is selected. Like the other edit boxes, this one is registered with
        // TextoDemorado together with the list wrapper whose selected record it shows.
        txtTiposEvaluablesPeso.setText("000");
    TextoDemorado.add(txtTiposEvaluablesPeso, true, 3, null, null,false,listConIdTiposEvaluables,null);

    Composite compositeMinimo = new Composite(grpTiposDeEvaluables, SWT.NONE);
    compositeMinimo.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, true, 1, 1));
    GridLayout gl_compositeMinimo = new GridLayout(1, false);
    gl_compositeMinimo.verticalSpacing = 0;
    gl_compositeMinimo.marginWidth = 0;
    gl_compositeMinimo.marginHeight = 0;
    gl_compositeMinimo.horizontalSpacing = 0;
    compositeMinimo.setLayout(gl_compositeMinimo);
    Label lblTiposEvaluablesMinimo = new Label(compositeMinimo, SWT.NONE);
    lblTiposEvaluablesMinimo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblTiposEvaluablesMinimo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblTiposEvaluablesMinimo_Text"));
    txtTiposEvaluablesMinimo = new Text(compositeMinimo, SWT.BORDER);
    txtTiposEvaluablesMinimo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    txtTiposEvaluablesMinimo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtTiposEvaluablesMinimo_ToolTip")); //$NON-NLS-1$
        txtTiposEvaluablesMinimo.setText("0.0");
    TextoDemorado.add(txtTiposEvaluablesMinimo, true, 1,2,Numero.notaMax,false,listConIdTiposEvaluables,null);

		Label lblTiposEvaluablesReferencia = new Label(grpTiposDeEvaluables, SWT.NONE);
		lblTiposEvaluablesReferencia.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblTiposEvaluablesReferencia_Text")); //$NON-NLS-1$
		lblTiposEvaluablesReferencia.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblTiposEvaluablesReferencia_ToolTip")); //$NON-NLS-1$
		txtTiposEvaluablesReferencia = new Text(grpTiposDeEvaluables, SWT.BORDER);
		txtTiposEvaluablesReferencia.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		txtTiposEvaluablesReferencia.setText("XXX"); //$NON-NLS-1$
		txtTiposEvaluablesReferencia.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtTiposEvaluablesReferencia_ToolTip")); //$NON-NLS-1$
    TextoDemorado.add(txtTiposEvaluablesReferencia, false, 3, null, null,false,listConIdTiposEvaluables,null);

    txtTiposEvaluablesDescripcion = new Text(grpTiposDeEvaluables, SWT.BORDER);
    txtTiposEvaluablesDescripcion.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtTiposEvaluablesDescripcion_ToolTip")); //$NON-NLS-1$
    txtTiposEvaluablesDescripcion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 3, 1));
		TextoDemorado.add(txtTiposEvaluablesDescripcion, false, 256, null, null,true,listConIdTiposEvaluables,null);

		Group grpDiasNoLectivos = new Group(this, SWT.NONE);
		// Spans two of the panel's three columns, so it shares the first row with the
		// evaluable-type group.
		GridData gd_grpDiasNoLectivos = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_grpDiasNoLectivos.widthHint = 300;
		gd_grpDiasNoLectivos.heightHint = 150;
		grpDiasNoLectivos.setLayoutData(gd_grpDiasNoLectivos);
		grpDiasNoLectivos.setText("Dias No Lectivos:"); //$NON-NLS-1$
    // Two-column group grid. The list grows in the first column with the new/delete buttons beside
    // it. Below them, the class-and-date strip and the description box each span both columns.
    GridLayout gl_grpDiasNoLectivos = new GridLayout(2, false);
    gl_grpDiasNoLectivos.horizontalSpacing = 2;
    gl_grpDiasNoLectivos.verticalSpacing = 2;
    gl_grpDiasNoLectivos.marginWidth = 2;
    gl_grpDiasNoLectivos.marginHeight = 2;
    grpDiasNoLectivos.setLayout(gl_grpDiasNoLectivos);
    listDiasNoLectivos = new List(grpDiasNoLectivos, SWT.BORDER | SWT.V_SCROLL);
    listDiasNoLectivos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ListDiasNoLectivos_ToolTip")); //$NON-NLS-1$
    listDiasNoLectivos.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        actualizarDiaNoLectivoDatos();
      }
    });
    listDiasNoLectivos.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    listConIdDiasNoLectivos = new ListConId(listDiasNoLectivos);
    
    Composite compositeDiaNoLectivoNuevoBorrar = new Composite(grpDiasNoLectivos, SWT.NONE);
    compositeDiaNoLectivoNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
    GridLayout gl_compositeDiaNoLectivoNuevoBorrar = new GridLayout(1, false);
    gl_compositeDiaNoLectivoNuevoBorrar.horizontalSpacing = 2;
    gl_compositeDiaNoLectivoNuevoBorrar.marginHeight = 2;
    gl_compositeDiaNoLectivoNuevoBorrar.verticalSpacing = 2;
    gl_compositeDiaNoLectivoNuevoBorrar.marginWidth = 2;
    compositeDiaNoLectivoNuevoBorrar.setLayout(gl_compositeDiaNoLectivoNuevoBorrar);
    btnDiaNoLectivoNuevo = new Button(compositeDiaNoLectivoNuevoBorrar, SWT.NONE);
    btnDiaNoLectivoNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnDiaNoLectivoNuevo_ToolTip")); //$NON-NLS-1$
    btnDiaNoLectivoNuevo.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Creates a day off on the date chosen in the date combo, or on Fecha.fechaDeTrabajo when
        // the combo has no date, for example after an empty list left it cleared. The date first
        // goes through Fecha.diaLaboralOSiguiente. The record is stored with a null class and an
        // empty description, which actualizarDiaNoLectivoDatos shows as the "#DiaCompleto" entry.
        Calendar fechaNuevoNoLectivo=null;
        if (fechaComboDiaNoLectivoFecha.fechaSeleccionada()!=null){
          fechaNuevoNoLectivo=fechaComboDiaNoLectivoFecha.fechaSeleccionada();
        }else{
          fechaNuevoNoLectivo=Fecha.fechaDeTrabajo;
        }
        String idNoLectivo = PCuaderno.MiPCuaderno.bbdd.insertarDiaNoLectivo(Fecha.diaLaboralOSiguiente(fechaNuevoNoLectivo,false),null,""); //$NON-NLS-1$
        // After the insert, the full-day cache is rebuilt. The refill then selects the new id and
        // reloads the date combo with its date, which is the date the calendar label refresh below
        // reads. Programacion's available total and end node are recomputed last, because a new
        // day off changes them.
        Fecha.actualizarDiasNoLectivosCompletos();
        actualizarDiasNoLectivosLista(idNoLectivo);
        txtDiaNoLectivoDescripcion.setFocus();
        PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(fechaComboDiaNoLectivoFecha.fechaSeleccionada());
        PCuaderno.MiPCuaderno.programacion.actualizarDisponibleTotal();
        PCuaderno.MiPCuaderno.programacion.actualizarTerminaNodo();
      }
    });
    btnDiaNoLectivoNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnDiaNoLectivoNuevo_Text")); //$NON-NLS-1$
    
    btnDiaNoLectivoBorrar = new Button(compositeDiaNoLectivoNuevoBorrar, SWT.NONE);
    btnDiaNoLectivoBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnDiaNoLectivoBorrar_ToolTip")); //$NON-NLS-1$
    btnDiaNoLectivoBorrar.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // This button is disabled whenever actualizarDiaNoLectivoDatos finds no selection, so id
        // is expected to be set. The record is read before it is deleted: its date (fields 2 to 4)
        // is still needed to refresh that day's calendar label, and its class (field 1) decides
        // whether the per-class cache must be rebuilt.
        String id=listConIdDiasNoLectivos.idSeleccionado();
        Vector<String> noLectivo=PCuaderno.MiPCuaderno.bbdd.consultarDiaNoLectivo(id);
        Calendar f=Fecha.fecha(noLectivo.get(2), noLectivo.get(3), noLectivo.get(4));
        PCuaderno.MiPCuaderno.bbdd.borrarDiaNoLectivo(id);
        PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(f);
        // The neighbour is chosen while the deleted row is still in the widget, and then the list
        // is refilled and focused. The full-day cache is always rebuilt; the per-class cache is
        // rebuilt only when the deleted day belonged to a class.
        listConIdDiasNoLectivos.seleccionarSiguienteOAnterior();
        actualizarDiasNoLectivosLista(null);
        listConIdDiasNoLectivos.fijarFoco();
        Fecha.actualizarDiasNoLectivosCompletos();
        if (noLectivo.get(1)!=null){
          Fecha.actualizarDiasNoLectivosClase();
        }
        // The date combo now shows the record selected after the deletion, so between this call
        // and the earlier one, both the removed day and the newly selected day get fresh labels.
        PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(fechaComboDiaNoLectivoFecha.fechaSeleccionada());
        PCuaderno.MiPCuaderno.programacion.actualizarDisponibleTotal();
        PCuaderno.MiPCuaderno.programacion.actualizarTerminaNodo();
      }
    });
    btnDiaNoLectivoBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnDiaNoLectivoBorrar_Text")); //$NON-NLS-1$
    
    // A four-column strip spanning the whole group: class label and combo, then date label and
    // combo.
    Composite compositeDiasNoLectivosEstructural = new Composite(grpDiasNoLectivos, SWT.NONE);
    compositeDiasNoLectivosEstructural.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    GridLayout gl_compositeDiasNoLectivosEstructural = new GridLayout(4, false);
    gl_compositeDiasNoLectivosEstructural.marginWidth = 0;
    gl_compositeDiasNoLectivosEstructural.marginHeight = 0;
    compositeDiasNoLectivosEstructural.setLayout(gl_compositeDiasNoLectivosEstructural);
    
    Label lblDiaNoLectivoClase = new Label(compositeDiasNoLectivosEstructural, SWT.NONE);
    lblDiaNoLectivoClase.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblDiaNoLectivoClase.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblDiaNoLectivoClase_Text")); //$NON-NLS-1$
    Combo comboDiaNoLectivoClase = new Combo(compositeDiasNoLectivosEstructural, SWT.READ_ONLY);
    comboDiaNoLectivoClase.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ComboDiaNoLectivoClase_ToolTip")); //$NON-NLS-1$
    comboDiaNoLectivoClase.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Choosing the "#DiaCompleto" entry (BBDD.idDiaCompleto) stores a null class, so the day
        // off applies to every class; any other entry stores that class id. Both Fecha caches are
        // rebuilt because the change can move the day between the full-day set and the per-class
        // set.
        PCuaderno.MiPCuaderno.bbdd.modificarDiaNoLectivoClase(listConIdDiasNoLectivos.idSeleccionado(), BBDD.idDiaCompleto.equals(comboConIdDiaNoLectivoClase.idSeleccionado()) ? null : comboConIdDiaNoLectivoClase.idSeleccionado());
        Fecha.actualizarDiasNoLectivosCompletos();
        Fecha.actualizarDiasNoLectivosClase();
        PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(fechaComboDiaNoLectivoFecha.fechaSeleccionada());
        PCuaderno.MiPCuaderno.programacion.actualizarDisponibleTotal();
        PCuaderno.MiPCuaderno.programacion.actualizarTerminaNodo();
      }
    });
    GridData gd_comboDiaNoLectivoClase = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    gd_comboDiaNoLectivoClase.widthHint = 75;
    comboDiaNoLectivoClase.setLayoutData(gd_comboDiaNoLectivoClase);
    comboConIdDiaNoLectivoClase = new ComboConId(comboDiaNoLectivoClase);
    
    Label lblDiaNoLectivoFecha = new Label(compositeDiasNoLectivosEstructural, SWT.HORIZONTAL);
    lblDiaNoLectivoFecha.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblDiaNoLectivoFecha.setText("Fecha:"); //$NON-NLS-1$
    comboDiaNoLectivoFecha = new Combo(compositeDiasNoLectivosEstructural, SWT.READ_ONLY);
    comboDiaNoLectivoFecha.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ComboDiaNoLectivoFecha_ToolTip")); //$NON-NLS-1$
    GridData gd_comboDiaNoLectivoFecha = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
    gd_comboDiaNoLectivoFecha.widthHint = 150;
    comboDiaNoLectivoFecha.setLayoutData(gd_comboDiaNoLectivoFecha);
    comboDiaNoLectivoFecha.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        String idNoLectivo=listConIdDiasNoLectivos.idSeleccionado();
        // The old record is read before its date changes so that the calendar label of the
        // previous date can also be refreshed. After the change, the list is refilled and the same
        // id is selected again.
        Vector<String> antiguo=PCuaderno.MiPCuaderno.bbdd.consultarDiaNoLectivo(idNoLectivo);
        PCuaderno.MiPCuaderno.bbdd.modificarDiaNoLectivoFecha(idNoLectivo, fechaComboDiaNoLectivoFecha.fechaSeleccionada());
        if (comboConIdDiaNoLectivoClase.idSeleccionado()=="#DiaCompleto"){ //$NON-NLS-1$
          Fecha.actualizarDiasNoLectivosCompletos();
          }else{
          Fecha.actualizarDiasNoLectivosClase();
        }
        actualizarDiasNoLectivosLista(null);
        listConIdDiasNoLectivos.seleccionarId(idNoLectivo);
        Fecha.actualizarDiasNoLectivosCompletos();
        Fecha.actualizarDiasNoLectivosClase();
        // Both the old and the new date get their labels refreshed, so the calendar does not keep
        // a stale label on the day that was left.
        PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(Fecha.fecha(antiguo.get(2), antiguo.get(3), antiguo.get(4)));
        PCuaderno.MiPCuaderno.calendario.actualizarEtiquetaDia(fechaComboDiaNoLectivoFecha.fechaSeleccionada());
        PCuaderno.MiPCuaderno.programacion.actualizarDisponibleTotal();
        PCuaderno.MiPCuaderno.programacion.actualizarTerminaNodo();
        // The new date becomes Fecha.fechaDeTrabajo, which the new-day button falls back on when
        // the date combo is empty.
        Fecha.fechaDeTrabajo=fechaComboDiaNoLectivoFecha.fechaSeleccionada();
    }
  });
    fechaComboDiaNoLectivoFecha=new FechaCombo(comboDiaNoLectivoFecha);
    txtDiaNoLectivoDescripcion = new Text(grpDiasNoLectivos, SWT.BORDER);
    txtDiaNoLectivoDescripcion.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtDiaNoLectivoDescripcion_ToolTip")); //$NON-NLS-1$
		txtDiaNoLectivoDescripcion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		TextoDemorado.add(txtDiaNoLectivoDescripcion, false, 256, null, null,true,listConIdDiasNoLectivos,null);

		Group grpProfesores = new Group(this, SWT.NONE);
		// Six-column grid. The list spans five columns, with the new/delete buttons in the sixth.
		// The next row holds the name label (two columns), the name box, a comma label and the
		// surname box (two columns). The last row is the data label and a five-column data box.
		GridLayout gl_grpProfesores = new GridLayout(6, false);
    gl_grpProfesores.verticalSpacing = 2;
    gl_grpProfesores.marginWidth = 2;
    gl_grpProfesores.marginHeight = 2;
    gl_grpProfesores.horizontalSpacing = 2;
    grpProfesores.setLayout(gl_grpProfesores);
		GridData gd_grpProfesores = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_grpProfesores.widthHint = 200;
		gd_grpProfesores.heightHint = 150;
		grpProfesores.setLayoutData(gd_grpProfesores);
		grpProfesores.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_GrpProfesores_Text")); //$NON-NLS-1$

		List listProfesores = new List(grpProfesores, SWT.BORDER | SWT.V_SCROLL);
		listProfesores.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ListProfesores_ToolTip")); //$NON-NLS-1$
		GridData gd_list = new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1);
		gd_list.minimumHeight = 25;
		gd_list.heightHint = 25;
		listProfesores.setLayoutData(gd_list);
    listConIdProfesores = new ListConId(listProfesores);
		listProfesores.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
        actualizarProfesorDatos();
			}
		});
    
    Composite compositeProfesoresNuevoBorrar = new Composite(grpProfesores, SWT.NONE);
    compositeProfesoresNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
    GridLayout gl_compositeProfesoresNuevoBorrar = new GridLayout(1, false);
    gl_compositeProfesoresNuevoBorrar.horizontalSpacing = 2;
    gl_compositeProfesoresNuevoBorrar.marginHeight = 2;
    gl_compositeProfesoresNuevoBorrar.verticalSpacing = 2;
    gl_compositeProfesoresNuevoBorrar.marginWidth = 2;
    compositeProfesoresNuevoBorrar.setLayout(gl_compositeProfesoresNuevoBorrar);
		btnProfesorNuevo = new Button(compositeProfesoresNuevoBorrar, SWT.NONE);
		btnProfesorNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresNuevo_ToolTip")); //$NON-NLS-1$
		btnProfesorNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			  // Inserts a teacher with the localized default name and surname and empty extra
			  // data. The new teacher is selected, and the cursor goes into the name box with its
			  // text selected for typing over.
			  String idProfesor=PCuaderno.MiPCuaderno.bbdd.insertarProfesor(
			      PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresNuevo_Nombre"),
			      PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresNuevo_Apellidos"),
			      "");
			  actualizarProfesoresLista(idProfesor);
			  txtProfesorNombre.setFocus();
			  txtProfesorNombre.selectAll();
			}
		});
		btnProfesorNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresNuevo_Text")); //$NON-NLS-1$

		btnProfesorBorrar = new Button(compositeProfesoresNuevoBorrar, SWT.NONE);
		btnProfesorBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresBorrar_ToolTip")); //$NON-NLS-1$
		btnProfesorBorrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			  // Three outcomes. The teacher whose id matches bbdd.consultarIdPropio cannot be
			  // deleted and only gets a message. A teacher for whom consultarIdClaseTutoria
			  // returns a class is refused with a message naming that class. Any other teacher is
			  // deleted after SWT.OK in the confirmation dialog. idSeleccionado is dereferenced
			  // directly; actualizarProfesorDatos disables this button when nothing is selected.
			  if (!listConIdProfesores.idSeleccionado().equals(PCuaderno.MiPCuaderno.bbdd.consultarIdPropio())){
			    String claseTutoria=PCuaderno.MiPCuaderno.bbdd.consultarIdClaseTutoria(listConIdProfesores.idSeleccionado());
			    if (claseTutoria!=null){
			      Vector<Vector<String>> clase=PCuaderno.MiPCuaderno.bbdd.consultarClase(null,claseTutoria);
		        // The message is built from fields 6, 7, 1, 2 and 3 of the first class row, with
		        // the localized "Ordinal" text placed between fields 1 and 2.
		        PCuaderno.MiPCuaderno.informacion(
		            PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresBorrar_Info_YaTutor1")+" "+
		            clase.get(0).get(6)+" "+clase.get(0).get(7)+" "+
		            PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresBorrar_Info_YaTutor2")+" "+
		            clase.get(0).get(1)+PCuaderno.MiPCuaderno.mensajes.getString("Ordinal")+clase.get(0).get(2)+" "+
		            clase.get(0).get(3)+". "+PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresBorrar_Info_YaTutor3")+"");
			    }else{
			      String m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresBorrar_Preg_Seguro"); //$NON-NLS-1$
	          int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
	          if (buttonID == SWT.OK) {
	            PCuaderno.MiPCuaderno.bbdd.borrarProfesor(listConIdProfesores.idSeleccionado());
	            listConIdProfesores.seleccionarSiguienteOAnterior();
	            actualizarProfesoresLista(null);
	          }
			    } 
			  }else {
			    PCuaderno.MiPCuaderno.informacion(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresBorrar_Info_EsUsuario")); //$NON-NLS-1$
			  }
			}
		});
		btnProfesorBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesoresBorrar_Text")); //$NON-NLS-1$

		Label lblProfesorNombre = new Label(grpProfesores, SWT.NONE);
    lblProfesorNombre.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblProfesorNombre.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblProfesorNombre_Text")); //$NON-NLS-1$
		txtProfesorNombre = new Text(grpProfesores, SWT.BORDER);
		txtProfesorNombre.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtProfesorNombre_ToolTip")); //$NON-NLS-1$
		txtProfesorNombre.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
    TextoDemorado.add(txtProfesorNombre, false, 256, null, null,false,listConIdProfesores,null);

		Label labelProfesorComa = new Label(grpProfesores, SWT.NONE);
		labelProfesorComa.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		labelProfesorComa.setText(","); //$NON-NLS-1$
		txtProfesorApellidos = new Text(grpProfesores, SWT.BORDER);
		txtProfesorApellidos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtProfesorApellidos_ToolTip")); //$NON-NLS-1$
		GridData gd_textProfesorApellidos = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_textProfesorApellidos.widthHint = 100;
		txtProfesorApellidos.setLayoutData(gd_textProfesorApellidos);
    TextoDemorado.add(txtProfesorApellidos, false, 256, null, null,true,listConIdProfesores,null);

		Label lblProfesorDatos = new Label(grpProfesores, SWT.NONE);
		lblProfesorDatos.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblProfesoresDatos_Text")); //$NON-NLS-1$
		txtProfesorDatos = new Text(grpProfesores, SWT.BORDER);
		txtProfesorDatos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_TxtProfesoresDatos_ToolTip")); //$NON-NLS-1$
		txtProfesorDatos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1));
    TextoDemorado.add(txtProfesorDatos, false, 256, null, null,true,listConIdProfesores,null);

		Group grpParciales = new Group(this, SWT.NONE);
		grpParciales.setText("Parciales:"); //$NON-NLS-1$
		// Three-column grid. The subject label sits beside a two-column combo, and the list spans
		// all three columns. Then come the start label and combo, with the button composite beside
		// them spanning two rows, so the end label and combo on the following row sit under the
		// start ones.
		GridLayout gl_grpParciales = new GridLayout(3, false);
    gl_grpParciales.verticalSpacing = 2;
    gl_grpParciales.marginWidth = 2;
    gl_grpParciales.horizontalSpacing = 2;
    gl_grpParciales.marginHeight = 2;
    grpParciales.setLayout(gl_grpParciales);
    GridData gd_grpParciales = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
    gd_grpParciales.widthHint = 200;
    gd_grpParciales.heightHint = 150;
    grpParciales.setLayoutData(gd_grpParciales);
    
    Label lblParcialesMateriaClase = new Label(grpParciales, SWT.NONE);
    lblParcialesMateriaClase.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
    lblParcialesMateriaClase.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblParcialesMateria_Text"));
    Combo comboParcialesMateria = new Combo(grpParciales, SWT.READ_ONLY);
    comboParcialesMateria.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ComboParcialesMateria_ToolTip"));
    comboParcialesMateria.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    comboConIdParcialesMateria=new ComboConId(comboParcialesMateria);
    comboParcialesMateria.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Changing the subject first sets MateriaClase's working pair to this subject and the
        // current working class, then refills the partial list.
        MateriaClase.fijarMateriaClaseParaMateria(comboConIdParcialesMateria.idSeleccionado(),MateriaClase.getIdClaseDeTrabajo());
        actualizarParcialesLista(null);
      }
    });
    
    listParciales = new List(grpParciales, SWT.BORDER | SWT.V_SCROLL);
    listParciales.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ListParciales_ToolTip")); //$NON-NLS-1$
    GridData gd_listParciales = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
    gd_listParciales.heightHint = 50;
    listParciales.setLayoutData(gd_listParciales);
    listConIdParciales = new ListConId(listParciales);
    listParciales.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        actualizarParcialDatos();
        // The working partial number is the 1-based row position: selecting the third row (index
        // 2) sets 3. With no selection, getSelectionIndex returns -1 and the number becomes 0.
        Parcial.setParcialDeTrabajo(listParciales.getSelectionIndex()+1);
      }
    });
    
    Label lblParcialInicio = new Label(grpParciales, SWT.NONE);
		lblParcialInicio.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblParcialInicio.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblParcialInicio_Text"));
		
		Combo comboParcialInicio = new Combo(grpParciales, SWT.READ_ONLY);
		comboParcialInicio.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ComboParcialInicio_ToolTip"));
		comboParcialInicio .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fechaComboParcialInicio = new FechaCombo(comboParcialInicio);
		comboParcialInicio.addSelectionListener(new SelectionAdapter() {
		  public void widgetSelected(SelectionEvent e) {
        // Both dates are written together from the current values of both combos. After the
        // refill, Parcial.defParciales is called and the working partial is reset from the row
        // position in the refilled list. Because actualizarParcialDatos limits each combo's range,
        // the start chosen here stays after the previous partial and before this one's end.
        PCuaderno.MiPCuaderno.bbdd.modificarParcial(listConIdParciales.idSeleccionado(), 
                                          fechaComboParcialInicio.fechaSeleccionada(), fechaComboParcialFin.fechaSeleccionada());        
		    actualizarParcialesLista(null);
	      Parcial.defParciales();
	      Parcial.setParcialDeTrabajo(listParciales.getSelectionIndex()+1);
		  }
		});
		
		Composite compositeParcialesNuevoBorrar = new Composite(grpParciales, SWT.NONE);
		// Spans two rows so the new/delete buttons sit beside both the start and the end combos.
		compositeParcialesNuevoBorrar.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 2));
		GridLayout gl_compositeParcialesNuevoBorrar = new GridLayout(1, false);
		gl_compositeParcialesNuevoBorrar.horizontalSpacing = 2;
		gl_compositeParcialesNuevoBorrar.marginHeight = 2;
		gl_compositeParcialesNuevoBorrar.verticalSpacing = 2;
		gl_compositeParcialesNuevoBorrar.marginWidth = 2;
		compositeParcialesNuevoBorrar.setLayout(gl_compositeParcialesNuevoBorrar);

		btnParcialNuevo = new Button(compositeParcialesNuevoBorrar, SWT.NONE);
		btnParcialNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnParcialNuevo_ToolTip")); //$NON-NLS-1$
		btnParcialNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			  // A new partial is appended after the last row returned for the subject. Its start
			  // is the day after that row's end date (fields 5 to 7), passed through
			  // Fecha.diaLaboralOSiguiente, or Fecha.inicioCurso when there are no rows; its end
			  // is always Fecha.finCurso. For example, if the last partial ends on day 40 and day
			  // 41 is accepted, the new one runs from day 41 to finCurso.
			  Vector<Vector<String>> parciales=PCuaderno.MiPCuaderno.bbdd.consultarParcial(comboConIdParcialesMateria.idSeleccionado(),null);
			  Calendar inicio=null;
			  Calendar fin=Fecha.finCurso;
			  int i=parciales.size()-1;
			  if (i<0){
		      inicio = Fecha.inicioCurso;
			  } else{
          inicio=Fecha.fecha(parciales.get(i).get(5), parciales.get(i).get(6), parciales.get(i).get(7));
          inicio.add(Calendar.DAY_OF_MONTH, 1);
          inicio=Fecha.diaLaboralOSiguiente(inicio, true);
			  }
				// When the computed start falls on or after finCurso, no partial fits and only a
				// message is shown. actualizarParcialDatos already disables the button earlier,
				// once the last end reaches finCurso.
				if (Fecha.finCurso.compareTo(inicio)<=0){
				  PCuaderno.MiPCuaderno.informacion(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnParcialNuevo_Info_NoTiempo"));
				} else{
	        String id=PCuaderno.MiPCuaderno.bbdd.insertarParcial(comboConIdParcialesMateria.idSeleccionado(), inicio, fin);
	        actualizarParcialesLista(id);
	        Parcial.defParciales();
				}
			}		  
		});
		btnParcialNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnParcialNuevo_Text")); //$NON-NLS-1$

		btnParcialBorrar = new Button(compositeParcialesNuevoBorrar, SWT.NONE);
		btnParcialBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnParcialBorrar_ToolTip")); //$NON-NLS-1$
		btnParcialBorrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
        // Deletes without a confirmation dialog and only when a partial is selected. It uses the
        // same neighbour-then-refill order as the other delete buttons, then calls
        // Parcial.defParciales.
        if (listConIdParciales.idSeleccionado()!=null){
          PCuaderno.MiPCuaderno.bbdd.borrarParcial(listConIdParciales.idSeleccionado());
          listConIdParciales.seleccionarSiguienteOAnterior();
          actualizarParcialesLista(null);
          Parcial.defParciales();
        }
			}
		});
		btnParcialBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnParcialBorrar_Text")); //$NON-NLS-1$

		Label lblParcialFin = new Label(grpParciales, SWT.NONE);
		lblParcialFin.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblParcialFin.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_LblParcialFin_Text"));

		Combo comboParcialFin = new Combo(grpParciales, SWT.READ_ONLY);
		comboParcialFin.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_ComboParcialFin_ToolTip"));
		comboParcialFin .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		fechaComboParcialFin = new FechaCombo(comboParcialFin);
		comboParcialFin.addSelectionListener(new SelectionAdapter() {
		  public void widgetSelected(SelectionEvent e) {
		    PCuaderno.MiPCuaderno.bbdd.modificarParcial(listConIdParciales.idSeleccionado(), 
		        fechaComboParcialInicio.fechaSeleccionada(), fechaComboParcialFin.fechaSeleccionada());        
		    actualizarParcialesLista(null);
	      Parcial.defParciales();
	      Parcial.setParcialDeTrabajo(listParciales.getSelectionIndex()+1);
		  }
		});
		
		Group groupAlmacen = new Group(this, SWT.NONE);
		groupAlmacen.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_GroupAlmacen_Text"));
		GridData gd_groupAlmacen = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		gd_groupAlmacen.widthHint = 100;
		gd_groupAlmacen.heightHint = 150;
		groupAlmacen.setLayoutData(gd_groupAlmacen);
    // One-column grid in which every button fills and grabs space, so the buttons split the
    // group's height between them.
    GridLayout gl_groupAlmacen = new GridLayout(1, false);
    gl_groupAlmacen.verticalSpacing = 2;
    gl_groupAlmacen.marginWidth = 2;
    gl_groupAlmacen.marginHeight = 2;
    gl_groupAlmacen.horizontalSpacing = 2;
		groupAlmacen.setLayout(gl_groupAlmacen);
		
		Button btnAlmacenHacer = new Button(groupAlmacen, SWT.NONE);
		btnAlmacenHacer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		btnAlmacenHacer.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Text"));
		btnAlmacenHacer.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_ToolTip"));
		btnAlmacenHacer.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        String m="";
        // The database connection is closed before bbddBackupHacer runs. Its boolean result
        // selects an information message on success or an error message on failure.
        PCuaderno.MiPCuaderno.bbdd.conexionCerrar();
        if (PCuaderno.MiPCuaderno.bbdd.bbddBackupHacer()){
          m=PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Inf_Backup");
          PCuaderno.MiPCuaderno.informacion(m);
        } else{
          m=PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenHacer_Err_Backup");
          PCuaderno.MiPCuaderno.error(m);
        }
      }
    });
		
		Button btnAlmacenRestaurar = new Button(groupAlmacen, SWT.NONE);
    btnAlmacenRestaurar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    btnAlmacenRestaurar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_Text"));
    btnAlmacenRestaurar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_ToolTip"));
    btnAlmacenRestaurar.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Restoring asks for confirmation first. The connection is closed before the file dialog
        // opens. The dialog starts in bbdd.dirBBDD and filters for zip files, with an all-files
        // fallback. Cancelling makes open return null, which ends the handler.
        String m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_Preg_Seguro"); //$NON-NLS-1$
        int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
        if (buttonID == SWT.OK){
          PCuaderno.MiPCuaderno.bbdd.conexionCerrar();
          FileDialog fd = new FileDialog(PCuaderno.MiPCuaderno.shellPrincipal, SWT.OPEN);
          fd.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_Sel_Text"));
          fd.setFilterPath(PCuaderno.MiPCuaderno.bbdd.dirBBDD+File.separatorChar);
          String[] filterExt = { "*.zip", "*.*" };
          fd.setFilterExtensions(filterExt);
          String nomArchivo = fd.open();
          if (nomArchivo!=null){
            if (!PCuaderno.MiPCuaderno.bbdd.bbddBackupRestaurar(nomArchivo)){
              String me=PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_Err_NoBackup");
              PCuaderno.MiPCuaderno.informacion(me);
            } else{
              // After a successful restore, the user is prompted for the database key, and the md5
              // of the entry becomes the connection string; a null or empty result ends the
              // handler without reconnecting. If the driver check passes, a notice is shown when
              // bbddVersion_0_1 reports true, then the program is reinitialised and the Fecha
              // caches, this panel and the calendar are reloaded. If the check fails, the main
              // shell and display are disposed, which ends the user interface.
              String acceso = null;
              acceso=PCuaderno.MiPCuaderno.md5(PCuaderno.MiPCuaderno.entrada(PCuaderno.MiPCuaderno.mensajes.getString("Key"),
                  PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_Entrada_Texto"),true));
              if (acceso!=null && !acceso.equals("")){
                PCuaderno.MiPCuaderno.bbdd.conexionFijaCadena(acceso);
                if (PCuaderno.MiPCuaderno.bbdd.conexionDriverComprobar()){
                  acceso=null;
                  if (PCuaderno.MiPCuaderno.bbdd.bbddVersion_0_1()){
                    m=PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_Info_Version_0_1");
                    PCuaderno.MiPCuaderno.informacion(m);
                  }
                  PCuaderno.MiPCuaderno.iniciar();
                  Fecha.actualizarDiasNoLectivosClase();
                  Fecha.actualizarDiasNoLectivosCompletos();
                  actualizar();
                  PCuaderno.MiPCuaderno.calendario.actualizarCalendario();
                } else{
                  acceso=null;
                  m=PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenRestaurar_Info_NoConecto");
                  PCuaderno.MiPCuaderno.informacion(m);
                  PCuaderno.MiPCuaderno.shellPrincipal.dispose();
                  PCuaderno.MiPCuaderno.display.dispose();        
                }
              }
            }
          }
        }
      }
    });
		
		Button btnAlmacenLimpiar = new Button(groupAlmacen, SWT.NONE);
    btnAlmacenLimpiar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    btnAlmacenLimpiar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenLimpiar_Text"));
    btnAlmacenLimpiar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenLimpiar_ToolTip"));
    btnAlmacenLimpiar.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        String m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAlmacenLimpiar_Preg_Seguro");
        // Clearing uses the aviso dialog rather than pregunta. On SWT.OK it calls
        // bbdd.borrarEstudiantes, then reloads the Fecha caches, this panel and the calendar in
        // the same order used after a restore.
        int buttonID = PCuaderno.MiPCuaderno.aviso(m);
        if (buttonID == SWT.OK){
          PCuaderno.MiPCuaderno.bbdd.borrarEstudiantes();
          Fecha.actualizarDiasNoLectivosClase();
          Fecha.actualizarDiasNoLectivosCompletos();
          actualizar();
          PCuaderno.MiPCuaderno.calendario.actualizarCalendario();
        }
      }
    });
    
    btnProfesorClave = new Button(groupAlmacen, SWT.CENTER);
    btnProfesorClave.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    btnProfesorClave.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesorClave_Text"));
    btnProfesorClave.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesorClave_ToolTip"));
    btnProfesorClave.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The new key is typed into an input dialog and its md5 is passed to bbddModificarClave.
        // On success the panel is reloaded. On failure an information message is shown and the
        // main shell and display are disposed, ending the user interface.
        String m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesorClave_Preg_Seguro");
        int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
        if (buttonID == SWT.OK){
          if (PCuaderno.MiPCuaderno.bbdd.bbddModificarClave(PCuaderno.MiPCuaderno.md5(PCuaderno.MiPCuaderno.entrada(
              PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesorClave_Entrada_Titulo"),
              PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesorClave_Entrada_Texto"),true)))){
            actualizar();
          } else{
            m = PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnProfesorClave_Info_NoConnect");
            PCuaderno.MiPCuaderno.informacion(m);
            PCuaderno.MiPCuaderno.shellPrincipal.dispose();
            PCuaderno.MiPCuaderno.display.dispose();
          }
        }
      }
    });
    
    Button btnAcercaDe = new Button(groupAlmacen, SWT.NONE);
    btnAcercaDe.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    btnAcercaDe.setText(PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAcercaDe_Text"));
    btnAcercaDe.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The about text joins the program title, the localized version label with the version,
        // the description and the usando text, separated by blank lines, and appends a fixed
        // author and licence line.
        String m = PCuaderno.MiPCuaderno.titulo+" "+PCuaderno.MiPCuaderno.mensajes.getString("Mantenimiento_BtnAcercaDe_Info_Version")+" "+
                   PCuaderno.MiPCuaderno.version+"\n\n"+PCuaderno.MiPCuaderno.descripcion+"\n\n"+
                   PCuaderno.MiPCuaderno.usando+"\n\nAutor: Pedro EJEMPLO SANZ.\nLicencia EUPLv1.1 Copyright 2012";
        PCuaderno.MiPCuaderno.informacion(m);
      }
    });
	}
	
	public void actualizarParcialesLista(String idSeleccionado){
	  // Fills the list with the selected subject's partials and selects idSeleccionado, which is
	  // null from callers with no id to keep. It then reloads the date combos and buttons from the
	  // resulting selection.
	  listConIdParciales.rellenarParciales(comboConIdParcialesMateria.idSeleccionado());
	  listConIdParciales.seleccionarId(idSeleccionado);
	  actualizarParcialDatos();
	}

	/**
	 * Limits each date combo so the selected partial can neither overlap its neighbours nor end on
	 * or before its start. For row i, the start ranges from the first accepted day after the
	 * previous partial's end (or Fecha.inicioCurso for the first row) to the last accepted day
	 * before its own end. The end ranges from the first accepted day after its own start to the
	 * last accepted day before the next partial's start (or Fecha.finCurso for the last row).
	 */
	public void actualizarParcialDatos(){
	  if (listConIdParciales.idSeleccionado()!=null){
	    Vector<Vector<String>> parciales=PCuaderno.MiPCuaderno.bbdd.consultarParcial(comboConIdParcialesMateria.idSeleccionado(),null);
	    Calendar linInfInicio=null;
	    Calendar linSupInicio=null;
	    Calendar linInfFin=null;
	    Calendar linSupFin=null;
	    Calendar inicio=null;
	    Calendar fin=null;
	    // Example, with every day involved accepted: the previous partial ends on day 20, this one
	    // runs from day 25 to day 40, and the next starts on day 50. The start combo then offers
	    // days 21 to 39 and the end combo days 26 to 49. The loop stops at the matching row; if no
	    // row matches, every bound stays null.
	    for (int i=0; i<parciales.size(); i++){
	      if (parciales.get(i).get(0).equals(listConIdParciales.idSeleccionado())){
	        if (i==0){
	          linInfInicio=(Calendar)Fecha.inicioCurso.clone();
	        } else {
            linInfInicio=Fecha.fecha(parciales.get(i-1).get(5), parciales.get(i-1).get(6), parciales.get(i-1).get(7));
            linInfInicio.add(Calendar.DAY_OF_MONTH, 1);
            linInfInicio=Fecha.diaLaboralOSiguiente(linInfInicio, true);
	        }
	        inicio=Fecha.fecha(parciales.get(i).get(2), parciales.get(i).get(3), parciales.get(i).get(4));
	        // inicio and fin are cloned before add is applied, because Calendar.add changes the
	        // object in place and both values are still needed to preselect the combos below.
	        linInfFin=(Calendar) inicio.clone();
	        linInfFin.add(Calendar.DAY_OF_MONTH, 1);
	        linInfFin=Fecha.diaLaboralOSiguiente(linInfFin, true);
	        fin=Fecha.fecha(parciales.get(i).get(5), parciales.get(i).get(6), parciales.get(i).get(7));
	        linSupInicio=(Calendar) fin.clone();
	        linSupInicio.add(Calendar.DAY_OF_MONTH, -1);
	        linSupInicio=Fecha.diaLaboralOAnterior(linSupInicio, true);
	        if (i==parciales.size()-1){
	          linSupFin=(Calendar) Fecha.finCurso.clone();
	        } else {
	          linSupFin=Fecha.fecha(parciales.get(i+1).get(2), parciales.get(i+1).get(3), parciales.get(i+1).get(4));
	          linSupFin.add(Calendar.DAY_OF_MONTH, -1);
	          linSupFin=Fecha.diaLaboralOAnterior(linSupFin, true);
	        }
	        break;
	      }
	    }
	    fechaComboParcialInicio.rellenarLectivosDesdeHastaFecha(linInfInicio, linSupInicio, true);
	    fechaComboParcialInicio.seleccionarFecha(inicio);
	    fechaComboParcialInicio.habilitar();
	    fechaComboParcialFin.rellenarLectivosDesdeHastaFecha(linInfFin, linSupFin, true);
	    fechaComboParcialFin.seleccionarFecha(fin);
	    fechaComboParcialFin.habilitar();
      btnParcialBorrar.setEnabled(true);
      btnParcialNuevo.setEnabled(true);
      // The new-partial button is disabled once the last partial's end reaches or passes
      // Fecha.finCurso. An end equal to finCurso makes compareTo return 0, which is enough to
      // disable it.
      int uP=parciales.size()-1;
      if (uP>=0){
        if (Fecha.finCurso.compareTo(Fecha.fecha(parciales.get(uP).get(5), parciales.get(uP).get(6), parciales.get(uP).get(7)))<=0){
          btnParcialNuevo.setEnabled(false);
        }
      }
	  } else {
	    // With no partial selected, both date combos are emptied and disabled and delete is
	    // disabled. New stays available unless the check below finds no subject.
	    btnParcialNuevo.setEnabled(true);
	    btnParcialBorrar.setEnabled(false);
	    fechaComboParcialInicio.borrar();
	    fechaComboParcialInicio.deshabilitar();
	    fechaComboParcialFin.borrar();
	    fechaComboParcialFin.deshabilitar();
	  }
    // This check runs after either branch, so a missing subject always disables the new-partial
    // button, since the insert uses the selected subject id.
    if (comboConIdParcialesMateria.idSeleccionado()==null){
      btnParcialNuevo.setEnabled(false);
    }
	}
  
  public void actualizarProfesoresLista(String idSeleccionado){
    // Follows the same refill, select and reload order as the other sections; the teacher list
    // takes no filter.
    listConIdProfesores.rellenarProfesores();
    listConIdProfesores.seleccionarId(idSeleccionado);
    actualizarProfesorDatos();
  }
  
  public void actualizarProfesorDatos(){
    // With no teacher selected, the three boxes are emptied through
    // TextoDemorado.modificaSinActualizar and disabled, and so is delete. Otherwise row 0 of
    // consultarProfesor supplies field 1 for the name box, field 2 for the surname box and field 3
    // for the data box, with a null field 3 shown as empty text.
    if (listConIdProfesores.idSeleccionado()==null){
      TextoDemorado.modificaSinActualizar(txtProfesorNombre,"");
      txtProfesorNombre.setEnabled(false);
      TextoDemorado.modificaSinActualizar(txtProfesorApellidos,"");
      txtProfesorApellidos.setEnabled(false);
      TextoDemorado.modificaSinActualizar(txtProfesorDatos,"");
      txtProfesorDatos.setEnabled(false);
      btnProfesorBorrar.setEnabled(false);
    } else {
      Vector<Vector<String>> profesores=PCuaderno.MiPCuaderno.bbdd.consultarProfesor(listConIdProfesores.idSeleccionado());
      TextoDemorado.modificaSinActualizar(txtProfesorNombre,profesores.get(0).get(1));
      TextoDemorado.modificaSinActualizar(txtProfesorApellidos,profesores.get(0).get(2));
      TextoDemorado.modificaSinActualizar(txtProfesorDatos,profesores.get(0).get(3)!=null?profesores.get(0).get(3):"");
      btnProfesorBorrar.setEnabled(true);
    }
  }

	public void actualizarTiposEvaluablesLista(String idSeleccionado){
		listConIdTiposEvaluables.rellenarTiposEvaluables(comboConIdTiposEvaluablesMateria.idSeleccionado().equals("#Todos")?null:comboConIdTiposEvaluablesMateria.idSeleccionado());
    listConIdTiposEvaluables.seleccionarId(idSeleccionado);
    actualizarTiposEvaluablesDatos();
	}
	
	public void actualizarTiposEvaluablesDatos(){
		// With no type selected, every edit box is emptied and disabled, along with the delete
		// button. Otherwise TextoDemorado.escribeSiHay runs before any box is overwritten, and
		// fields 1 to 3 of the record fill the reference, description and weight boxes through
		// modificaSinActualizar.
		if (listConIdTiposEvaluables.idSeleccionado()==null){
		  txtTiposEvaluablesDescripcion.setEnabled(false);
		  txtTiposEvaluablesDescripcion.setText("");
			txtTiposEvaluablesReferencia.setEnabled(false);
			txtTiposEvaluablesReferencia.setText("");
      txtTiposEvaluablesPeso.setEnabled(false);
      txtTiposEvaluablesPeso.setText("");
      txtTiposEvaluablesMinimo.setEnabled(false);
      txtTiposEvaluablesMinimo.setText("");
			btnTiposEvaluablesBorrar.setEnabled(false);
		} else {
		  TextoDemorado.escribeSiHay();
      Vector<Vector<String>> tipoEvaluable=PCuaderno.MiPCuaderno.bbdd.consultarTiposEvaluables(listConIdTiposEvaluables.idSeleccionado());     
			TextoDemorado.modificaSinActualizar(txtTiposEvaluablesReferencia,tipoEvaluable.get(0).get(1));
			TextoDemorado.modificaSinActualizar(txtTiposEvaluablesDescripcion,tipoEvaluable.get(0).get(2));
			TextoDemorado.modificaSinActualizar(txtTiposEvaluablesPeso,tipoEvaluable.get(0).get(3));
			// Column 5 (MINIMO; column 4 is MATERIA) is stored as text and must parse as a double.
			// It is shown reformatted through Numero.cadenaDecimal.
			TextoDemorado.modificaSinActualizar(txtTiposEvaluablesMinimo,Numero.cadenaDecimal(Double.parseDouble(tipoEvaluable.get(0).get(5))));
			btnTiposEvaluablesBorrar.setEnabled(true);
		}
	}

	public void actualizarDiasNoLectivosLista(String idSeleccionado){
	  // Same order as the other sections: refill, select idSeleccionado, then reload the edit
	  // controls from the selection.
	  listConIdDiasNoLectivos.rellenarDiasNoLectivos();
	  listConIdDiasNoLectivos.seleccionarId(idSeleccionado);
	  actualizarDiaNoLectivoDatos();
	}

	public void actualizarDiaNoLectivoDatos(){
	  // With no day selected, the description, date combo, class combo and delete button are
	  // emptied or disabled. Otherwise TextoDemorado.escribeSiHay runs first; then field 5 fills
	  // the description and fields 2 to 4 build the record's date.
	  if (listConIdDiasNoLectivos.idSeleccionado()==null){
      txtDiaNoLectivoDescripcion.setEnabled(false);
      txtDiaNoLectivoDescripcion.setText("");
      fechaComboDiaNoLectivoFecha.borrar();
      fechaComboDiaNoLectivoFecha.deshabilitar();
      comboConIdDiaNoLectivoClase.deshabilitar();
      btnDiaNoLectivoBorrar.setEnabled(false);
    } else {
      TextoDemorado.escribeSiHay();
      Vector<String> noLectivo=PCuaderno.MiPCuaderno.bbdd.consultarDiaNoLectivo(listConIdDiasNoLectivos.idSeleccionado());     
      TextoDemorado.modificaSinActualizar(txtDiaNoLectivoDescripcion,noLectivo.get(5));
      // rellenarLectivosYDiaConcreto is given the record's own date, so that the combo's entries
      // include the day that seleccionarFecha selects on the next line.
      fechaComboDiaNoLectivoFecha.rellenarLectivosYDiaConcreto(Fecha.fecha(noLectivo.get(2), noLectivo.get(3), noLectivo.get(4)));
      fechaComboDiaNoLectivoFecha.seleccionarFecha(Fecha.fecha(noLectivo.get(2), noLectivo.get(3), noLectivo.get(4)));
      // A null class (field 1) selects the "#DiaCompleto" entry. This reverses the mapping that
      // the class combo's handler applies when it stores "#DiaCompleto" as a null class.
      comboConIdDiaNoLectivoClase.seleccionarId(noLectivo.get(1)!=null?noLectivo.get(1):"#DiaCompleto");
      fechaComboDiaNoLectivoFecha.habilitar();
      comboConIdDiaNoLectivoClase.habilitar();
      btnDiaNoLectivoBorrar.setEnabled(true);
    }
	}
}
