/*
 * Builds an SWT panel for editing the content tree of the working materia and clase. It reorders,
 * promotes, demotes, creates, deletes, renames and imports nodes, and edits each node's summary
 * and duration alongside its list of evaluables. Every editing action first writes through
 * PCuaderno.MiPCuaderno.bbdd, then calls treeConIdIndice.ponerArbol with the working ids from
 * MateriaClase, then actualizarDatosNodo, which resets button states and node fields from the
 * selection. The fields disponibleTotal, requeridoTotal and dispQueda are shared by the time
 * labels, and actualizarTiempos refreshes the available figures before the required ones because
 * the latter read dispQueda.
 */
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The widget references below are kept as fields because the listeners built in initialize read
 * them later; the ...ConId wrappers around the combos, tree and list are queried for ids, while
 * the raw widgets are used for focus, layout and in-place editing.
 */
public class Programacion extends Composite {
	private Label labelMateria;
	private Combo comboMateria;
	private Tree treeIndice;
	private Button btnAdelantarNodo;
	private Button btnSubirNodo;
	private Button btnCrearNodoHijo;
	private Button btnBorrarNodo;
	private Button btnBajarNodo;
	private Button btnRetrasarNodo;
	private Text textSumario;
	private Text textDuracion;
	private Group grpSumario;
	private ComboConId comboConIdMateria;
	private Label lblClase;
	private Combo comboClase;
	private ComboConId comboConIdClase;
	private TreeConId treeConIdIndice;
	private Group grpDistTemporal;
	private Group grpPorImpartir;
	private Group grpNodo;
	private Label lblDisponible;
	private Label lblTermina;
	private Label lblRequerido;
	private Button btnCrearHermano;
	private Button btnImportar;
	
	public Text getTextSumario() {
		return textSumario;
	}

	public Text getTextDuracion() {
		return textDuracion;
	}
	
	public TreeConId getTreeConIdIndice() {
		return treeConIdIndice;
	}

	/**
	 * Totals for the time labels: disponibleTotal is disponibleMateriaClase(null), dispQueda is
	 * the same call for the current Calendar instant, and requeridoTotal is getDuracionTotal of
	 * the tree; all start at 0 until actualizarTiempos runs.
	 */
	private Integer disponibleTotal = 0;
	private Integer requeridoTotal = 0;
	private Integer dispQueda = 0;
	private List listEvaluables;
	private Label labelEvaluables;
	private Composite composite_Enunciado1;
	private Button buttonAhora;
	private Composite composite_Enunciado2;
	private Button buttonReajustar;
	private Label labelDuracion;
	private ListConId listConIdEvaluables;
	
	public Programacion(Composite parent, int style) {
		super(parent, style);
		initialize();
	}
	
	/**
	 * Resyncs the whole panel with MateriaClase's working ids. The order matters: the materia
	 * combo is refilled and selected first, because actualizarClases fills the clase combo from
	 * the selected materia, and only then can the working clase be selected and the tree built for
	 * both ids.
	 */
	public void actualizar() {
		comboConIdMateria.rellenarMaterias(false);
		comboConIdMateria.seleccionarId(MateriaClase.getIdMateriaDeTrabajo());
		actualizarClases();
		comboConIdClase.seleccionarId(MateriaClase.getIdClaseDeTrabajo());
		treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
		actualizarDatosNodo();
		actualizarTiempos();
		// Importing needs a clase, so the button follows whether one is selected.
		btnImportar.setEnabled(comboConIdClase.idSeleccionado()!=null);
   	}
   	
	private void initialize() {
		//  General
		GridLayout gridLayoutProgramacion = new GridLayout();
		gridLayoutProgramacion.numColumns = 2;
		gridLayoutProgramacion.horizontalSpacing = 2;
		gridLayoutProgramacion.verticalSpacing = 2;
		gridLayoutProgramacion.marginWidth = 2;
		gridLayoutProgramacion.marginHeight = 2;
		GridData gridDataProgramacion = new GridData();
		gridDataProgramacion.grabExcessHorizontalSpace = true;
		gridDataProgramacion.grabExcessVerticalSpace = true;
		gridDataProgramacion.horizontalAlignment = GridData.FILL;
		gridDataProgramacion.verticalAlignment = GridData.FILL;
		this.setLayoutData(gridDataProgramacion);
		this.setSize(new Point(685, 340));
		this.setLayout(gridLayoutProgramacion);
		
		creaCompositeMateriaGrupo();

	    //   Grupo Contenido
		creaGrupoContenido();
		
		//    Grupo Nodos
		treeIndice = new Tree(this, SWT.BORDER);
		// Any selection change in the tree refreshes buttons, summary, duration, end date and
		// evaluables for the newly selected node.
		treeIndice.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
		actualizarDatosNodo();
		}
		});
		GridData gd_treeIndice = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
		gd_treeIndice.heightHint = 100;
		gd_treeIndice.widthHint = 200;
		treeIndice.setLayoutData(gd_treeIndice);
		treeIndice.setLinesVisible(true);
		treeConIdIndice = new TreeConId(treeIndice);
		treeIndice.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_TreeIndice_ToolTip"));
		
		//Editor para TreeIndice
		final TreeEditor editor = new TreeEditor(treeIndice);
		// One editor instance is shared by every F2 edit; setEditor places each new Text over the
		// chosen item and grabHorizontal stretches it to the item's width.
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		treeIndice.addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent event) {
		//Al pulsar F2 editar el texto del nodo
		if (event.keyCode == SWT.F2 && treeIndice.getSelectionCount()==1) {
			// Renaming works only with exactly one item selected; the Text is prefilled and fully
			// selected so typing replaces the old label at once.
			final TreeItem nodoSeleccionado = treeIndice.getSelection()[0];
			final Text text = new Text(treeIndice, SWT.NONE);
			text.setText(nodoSeleccionado.getText());
			text.selectAll();
			text.setFocus();
			// Leaving the field by clicking elsewhere also saves: the item label and the database
			// row both receive the new text before the Text is disposed.
			text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
			nodoSeleccionado.setText(text.getText());
			PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoEnunciado(treeConIdIndice.getId(nodoSeleccionado), text.getText()); 
			text.dispose();
			}
			});
			text.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
			switch (event.keyCode) {
			// Enter saves to the database and the item, then falls through into the Escape case,
			// which disposes the Text and returns focus to the tree; Escape alone reaches only the
			// dispose step and keeps the old label.
			case SWT.CR:
			//Para salir haciendo cambios
			PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoEnunciado(treeConIdIndice.getId(nodoSeleccionado), text.getText()); 
			nodoSeleccionado.setText(text.getText());
			case SWT.ESC:
			//Para salir sin hacer cambios
			text.dispose();
			treeIndice.setFocus();										
			break;
			}
			}
			});
			editor.setEditor(text, nodoSeleccionado);
		}
		}
		});
		
	    //Grupo Nodos
		creaGrupoNodos();
		
		//Grupo Duracion
		creaGrupoDuracion();
		
		//Grupo Sumario
		grpSumario = new Group(this, SWT.NONE);
		grpSumario.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_GrpSumario_Text"));
		GridData gd_grpSumario = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1);
		gd_grpSumario.heightHint = 80;
		grpSumario.setLayoutData(gd_grpSumario);
		grpSumario.setLayout(new GridLayout(2, false));
		textSumario = new Text(grpSumario, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		textSumario.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_TextSumario_ToolTip"));
		textSumario.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		// Focus starts on the tree so selection keys and F2 work without clicking first.
		treeIndice.setFocus();
		
		// The summary is registered with TextoDemorado together with treeConIdIndice; later
		// refreshes fill it through TextoDemorado.modificaSinActualizar rather than setText.
		TextoDemorado.add(textSumario, false, Integer.valueOf(1024), null, null, true, treeConIdIndice, null);
		
		// Fills the clase combo from whatever materia is selected at this point and computes the
		// time labels once; actualizar later loads the actual working selection.
		actualizarClases();
		actualizarTiempos();
	}

	private void creaCompositeMateriaGrupo() {
		//Composite Materia-Grupo
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		composite.setLayout(gl_composite);
		labelMateria = new Label(composite, SWT.NONE);
		labelMateria.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		labelMateria.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LabelMateria_Text"));
		comboMateria = new Combo(composite, SWT.READ_ONLY);
		comboMateria.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ComboMateria_ToolTip"));
		// Changing materia refills the clases for it, stores the new pair in MateriaClase, then
		// rebuilds the tree. ponerArbol reads the ids from MateriaClase, not from the combos, so
		// fijarMateriaClaseParaMateria has to come first.
		comboMateria.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				comboConIdClase.rellenarClases(comboConIdMateria.idSeleccionado(), null, null);
				MateriaClase.fijarMateriaClaseParaMateria(comboConIdMateria.idSeleccionado(), comboConIdClase.idSeleccionado());
				actualizarClases();
				treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
				actualizarDatosNodo();
				actualizarTiempos();
			}
		});
		GridData gd_comboMateria = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
		gd_comboMateria.widthHint = 200;
		comboMateria.setLayoutData(gd_comboMateria);
		comboConIdMateria = new ComboConId(comboMateria);
	}

	private void creaGrupoContenido() {
		 Group grpGestorNodos = new Group(this, SWT.NONE);
		 grpGestorNodos.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_GrpGestorNodos_Text"));
		 GridData gd_grpGestorNodos = new GridData(GridData.FILL, GridData.FILL, false, false, 1, 3);
		 gd_grpGestorNodos.heightHint = 200;
		 grpGestorNodos.setLayoutData(gd_grpGestorNodos);
		 grpGestorNodos.setLayout(new GridLayout(1, false));
		 
		//Sube de posición el nodo seleccionado de su mismo nivel
		 btnAdelantarNodo = new Button(grpGestorNodos, SWT.NONE);
		 btnAdelantarNodo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnAdelantarNodo_ToolTip"));  //Adelantar -> Intercambiar nodos actual y anterior
	     btnAdelantarNodo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));
	     btnAdelantarNodo.addSelectionListener(new SelectionAdapter() {
	     public void widgetSelected(SelectionEvent e) {
	     // Swaps the selected node's position with its previous sibling. With no previous sibling
	     // nothing is written (actualizarDatosNodo also disables the button then). Focus goes back
	     // to the tree in every case so keyboard navigation continues.
	     TreeItem nodoSeleccionado = treeConIdIndice.selecionado();
	     TreeItem nodoHermanoAnterior = treeConIdIndice.getHermanoAnterior(nodoSeleccionado);
	     if (nodoSeleccionado != null && nodoHermanoAnterior != null) {
	    	 PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoIntercambiaPos(treeConIdIndice.getIdSeleccionado(), treeConIdIndice.getId(nodoHermanoAnterior));
	    	 treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
	    	 actualizarDatosNodo();
	    	 }
	     	treeIndice.setFocus();
	     	};
	     });
		btnAdelantarNodo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnAdelantarNodo_Text"));
		
		//Sube de nivel el nodo seleccionado
		btnSubirNodo = new Button(grpGestorNodos, SWT.NONE);
		btnSubirNodo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnSubirNodo_ToolTip"));
		btnSubirNodo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));
		btnSubirNodo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Promotes the node one level when it has a parent. The ids are read before the
				// database change because the tree items are rebuilt afterwards. When the node had
				// no later sibling, a position swap with the former parent follows the promotion.
				TreeItem nodoSeleccionado = treeConIdIndice.selecionado();
				TreeItem nodoPadre = treeConIdIndice.getPadre(nodoSeleccionado);
				if (nodoPadre != null) {
					TreeItem nodoHermanoPosterior = treeConIdIndice.getHermanoPosterior(nodoSeleccionado);
					String idNodoSeleccionado = treeConIdIndice.getIdSeleccionado();
					String idPadre = treeConIdIndice.getId(nodoPadre);
					PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoSubirNodo(idNodoSeleccionado);
					if (nodoHermanoPosterior == null)
					   PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoIntercambiaPos(idNodoSeleccionado, idPadre);
					treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
					actualizarDatosNodo();
					}
				treeIndice.setFocus();
				};
		});
		btnSubirNodo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnSubirNodo_Text"));
		
		//Crea hijo
		btnCrearNodoHijo = new Button(grpGestorNodos, SWT.NONE);
		btnCrearNodoHijo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearNodoHijo_ToolTip"));
		btnCrearNodoHijo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));
		btnCrearNodoHijo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		     // Creation needs a materia; an empty materia combo and an unselected materia give
		     // different error messages.
		     if (comboConIdMateria.numeroElementos().equals(0)) PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearNodoHijo_Err_NoMateria"));
		     else if (comboConIdMateria.idSeleccionado() == null)	 PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearNodoHijo_Err_NoSelMateria"));
		    	 //Al crear un nodo cuelga del nodo seleccionado
		     else {
					TreeItem nodoSeleccionado = treeConIdIndice.selecionado(); //Nodo seleccionado/actual del árbol de temas
					String idSeleccionado = treeConIdIndice.getIdSeleccionado(); //ID del nodo seleccionado/actual del árbol de temas
					boolean nodoNuevo = false;								//Nodo nuevo?
					Integer duracion = 0;								//Duración de nodo COPIADO
					// With a selection the new node becomes its last child: orden is the current
					// child count plus one, so a node with three children gets a child with orden
					// 4. The parent's duration for the working clase (column 2 of the first row)
					// is deleted and, when above 0, recreated on the new child, so a leaf with
					// duration 45 passes its 45 down and durations stay on nodes without children.
					if (nodoSeleccionado != null) {						//Hay nodo seleccionado
						//Obtiene la duración de nodo seleccionado (caso nodo COPIADO)
						Vector<Vector<String>> filasDuracion = PCuaderno.MiPCuaderno.bbdd.consultarProgramacionDuracionNodo(idSeleccionado, MateriaClase.getIdClaseDeTrabajo());
						if(filasDuracion != null && filasDuracion.size() > 0) duracion = Integer.valueOf(filasDuracion.get(0).get(2));
						nodoNuevo = true;
						Integer orden = nodoSeleccionado.getItemCount() + 1;  //orden del nodo dentro de mismo nivel
						String idNodo = PCuaderno.MiPCuaderno.bbdd.insertarProgramacionNodo(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearNodo_Nuevo"), treeConIdIndice.getId(nodoSeleccionado), orden, comboConIdMateria.idSeleccionado());
						PCuaderno.MiPCuaderno.bbdd.borrarProgramacionDuracionNodo(idSeleccionado, MateriaClase.getIdClaseDeTrabajo());   //Nodo no copiado
						if (duracion > 0) {
							PCuaderno.MiPCuaderno.bbdd.insertarProgramacionDuracionNodo(idNodo, MateriaClase.getIdClaseDeTrabajo(), duracion);  //Nodo copiado (si corresponde)
						}
					}
					else if (treeConIdIndice.getPrimero() == null) {	//Si no hay nodo seleccionado y el árbol está vacío
						// With no selection a node is created only when the tree is empty, as a
						// root with parent "NULL" and orden 1; a non-empty tree with no selection
						// inserts nothing and skips the rebuild.
						nodoNuevo = true;
						PCuaderno.MiPCuaderno.bbdd.insertarProgramacionNodo(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearNodo_Nuevo"), "NULL", 1, comboConIdMateria.idSeleccionado());
					}
					if (nodoNuevo) { treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());				
					actualizarDatosNodo();
					}
 					treeIndice.setFocus();
   				}
			}
			});
		btnCrearNodoHijo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearNodoHijo_Text"));
		
		btnCrearHermano = new Button(grpGestorNodos, SWT.NONE);
		btnCrearHermano.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearHermano_ToolTip"));
		btnCrearHermano.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		btnCrearHermano.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			// Inserts a sibling of the selected node; the returned id is passed to ponerArbol,
			// whereas the other actions pass null.
			TreeItem nodoSeleccionado = treeConIdIndice.selecionado();
			if (nodoSeleccionado!= null) {
					String idNodo = PCuaderno.MiPCuaderno.bbdd.insertarProgramacionNodoHermano(treeConIdIndice.getIdSeleccionado());
					treeConIdIndice.ponerArbol(idNodo, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());				
					actualizarDatosNodo();
			}
			treeIndice.setFocus();
			}
		});
		btnCrearHermano.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnCrearHermano_Text"));
		
		//Borra nodo (pregunta antes si tiene hijos)
		btnBorrarNodo = new Button(grpGestorNodos, SWT.NONE);
		btnBorrarNodo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnBorrarNodo_ToolTip"));
		btnBorrarNodo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));
		btnBorrarNodo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// buttonID starts as SWT.OK, so a node without children is deleted without asking;
				// only a node with children goes through the pregunta dialog, and any answer other
				// than OK cancels.
				int buttonID = SWT.OK;
				if (treeConIdIndice.seleccionadoTieneHijos())  {
					String m = PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnBorrarNodo_Preg_Seguro");
					buttonID = PCuaderno.MiPCuaderno.pregunta(m);
				};
				if (buttonID == SWT.OK) {
					TreeItem nodoSeleccionado = treeConIdIndice.selecionado();
					// Neighbours are captured before borrarProgramacionNodoReOrdena, then one is
					// selected in the order parent, previous sibling, next sibling, so the rebuilt
					// tree keeps a selection close to the deleted node.
					TreeItem padre = treeConIdIndice.getPadre(nodoSeleccionado);
					TreeItem hermanoAnterior = treeConIdIndice.getHermanoAnterior(nodoSeleccionado);
					TreeItem hermanoPosterior = treeConIdIndice.getHermanoPosterior(nodoSeleccionado);
					PCuaderno.MiPCuaderno.bbdd.borrarProgramacionNodoReOrdena(treeConIdIndice.getId(nodoSeleccionado));
					//Cambia selección
					if (padre != null) treeConIdIndice.seleccionar(padre);
					    else
					if (hermanoAnterior != null) treeConIdIndice.seleccionar(hermanoAnterior);
					    else
					if (hermanoPosterior != null) treeConIdIndice.seleccionar(hermanoPosterior);	
					// actualizo árbol
					treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
					// Deleting removes the node's durations, so the required total is recomputed
					// before the node fields.
					actualizarRequeridoTotal();
					actualizarDatosNodo();
				}
					treeIndice.setFocus();
				}
			});
		btnBorrarNodo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnBorrarNodo_Text"));
		
		//Baja de nivel el nodo seleccionado
	    btnBajarNodo = new Button(grpGestorNodos, SWT.NONE);
	    btnBajarNodo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnBajarNodo_ToolTip"));
	    btnBajarNodo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));
	    btnBajarNodo.addSelectionListener(new SelectionAdapter() {
	    public void widgetSelected(SelectionEvent e) {
	    // Demotes the node under a sibling: under the previous one with flag false when it exists,
	    // otherwise under the next one with flag true. A node with neither sibling is left
	    // unchanged.
	    TreeItem nodoSeleccionado = treeConIdIndice.selecionado();
	    TreeItem nodoHermanoPosterior = treeConIdIndice.getHermanoPosterior(nodoSeleccionado);
        TreeItem nodoHermanoAnterior = treeConIdIndice.getHermanoAnterior(nodoSeleccionado);
	    if (nodoHermanoPosterior != null || nodoHermanoAnterior != null) {
	    String idNodo = treeConIdIndice.getId(nodoSeleccionado);
	    if (nodoHermanoAnterior == null) {
	    	String idPosterior = treeConIdIndice.getId(nodoHermanoPosterior);
	    	PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoBajarNodo(idNodo, idPosterior, true);
	    	}
	    else {String idAnterior = treeConIdIndice.getId(nodoHermanoAnterior);
	    	PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoBajarNodo(idNodo, idAnterior, false);
	    	}
	    treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
	    actualizarDatosNodo();
	    }
	    treeIndice.setFocus();
	    }
	    });
	    btnBajarNodo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnBajarNodo_Text"));
	    
	    //Intercambia nodo actual con siguiente nodo del mismo nivel
	    btnRetrasarNodo = new Button(grpGestorNodos, SWT.NONE);
	    btnRetrasarNodo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnRetrasarNodo_ToolTip"));  //Retrasar -> Intercambiar nodos actual y siguiente
	    btnRetrasarNodo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true, 1, 1));
	    btnRetrasarNodo.addSelectionListener(new SelectionAdapter() {
	    public void widgetSelected(SelectionEvent e) {
		// Mirror of the Adelantar action, swapping with the next sibling; a node with no next
		// sibling stays in place.
		TreeItem nodoSeleccionado = treeConIdIndice.selecionado();
		TreeItem nodoHermanoPosterior = treeConIdIndice.getHermanoPosterior(nodoSeleccionado);
	    if (nodoSeleccionado != null && nodoHermanoPosterior != null) {
		PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoIntercambiaPos(treeConIdIndice.getIdSeleccionado(), treeConIdIndice.getId(nodoHermanoPosterior));
		treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
	    actualizarDatosNodo();
	    }
	    treeIndice.setFocus();
	    }
	    });
	    btnRetrasarNodo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnRetrasarNodo_Text"));
	    
	    //btnImportar
	    btnImportar = new Button(grpGestorNodos, SWT.NONE);
	    btnImportar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
	    btnImportar.addSelectionListener(new SelectionAdapter() {
	    // The import runs only on OK, but the tree and node fields are reloaded whatever the
	    // answer.
	    public void widgetSelected(SelectionEvent e) {
	    String m = PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnImportar_Preg_Seguro");
	    int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
	    if (buttonID == SWT.OK) PCuaderno.MiPCuaderno.bbdd.importarProgramacion(MateriaClase.getIdMateriaDeTrabajo());
	    treeConIdIndice.ponerArbol(null, MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
	    actualizarDatosNodo();
	    }
	    });
	    btnImportar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnImportar_Text"));
	    btnImportar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnImportar_ToolTip"));
	}
	
	private void creaGrupoNodos() {
	}
	
	private void creaGrupoDuracion() {
		//Grupo distribución temporal
		grpDistTemporal = new Group(this, SWT.NONE);
		grpDistTemporal.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_GrpDistTemporal_Text"));
		grpDistTemporal.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		// Six columns filled in creation order, so the spans below (node group three columns by
		// two rows, evaluables list one by three, por-impartir group two by two) and the empty
		// spacer label decide where each widget lands.
		GridLayout gl_grpDistTemporal = new GridLayout(6, false);
		gl_grpDistTemporal.verticalSpacing = 2;
		gl_grpDistTemporal.marginWidth = 2;
		gl_grpDistTemporal.marginHeight = 2;
		gl_grpDistTemporal.horizontalSpacing = 2;
		grpDistTemporal.setLayout(gl_grpDistTemporal);
		
		lblClase = new Label(grpDistTemporal, SWT.NONE);
		lblClase.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		lblClase.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblClase_Text"));
		
		comboClase = new Combo(grpDistTemporal, SWT.READ_ONLY);
		comboClase.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ComboClase_ToolTip"));
		// Changing clase stores it in MateriaClase, recomputes available time and node durations
		// for it and refreshes the totals. Then, if the tree has any node, it selects the node
		// that calculaNodoParaMinutos maps the llevaMateriaClase value at Fecha.fechaDeTrabajo to.
		comboClase.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MateriaClase.fijarMateriaClaseParaClase(comboConIdMateria.idSeleccionado(), comboConIdClase.idSeleccionado());
				disponibleTotal = MateriaClase.disponibleMateriaClase(null);
				treeConIdIndice.actualizarDuracionNodos(null);
		   		actualizarTiempos();
		   		if (treeConIdIndice.getPrimero() != null)	
		   			treeConIdIndice.seleccionar(treeConIdIndice.calculaNodoParaMinutos(MateriaClase.llevaMateriaClase(Fecha.fechaDeTrabajo)));
		   		actualizarDatosNodo();
			}
		});
		GridData gd_comboClase = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comboClase.widthHint = 60;
		comboClase.setLayoutData(gd_comboClase);
		comboConIdClase = new ComboConId(comboClase);
		
		grpNodo = new Group(grpDistTemporal, SWT.NONE);
		GridLayout gl_grpNodo = new GridLayout(1, false);
		gl_grpNodo.verticalSpacing = 2;
		gl_grpNodo.marginWidth = 2;
		gl_grpNodo.marginHeight = 2;
		gl_grpNodo.horizontalSpacing = 2;
		grpNodo.setLayout(gl_grpNodo);
		GridData gd_grpNodo = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 2);
		gd_grpNodo.minimumWidth = 160;
		gd_grpNodo.widthHint = 160;
		grpNodo.setLayoutData(gd_grpNodo);
		grpNodo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_GrpNodo_Text"));
		
		composite_Enunciado1 = new Composite(grpNodo, SWT.NONE);
		composite_Enunciado1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_composite_Enunciado1 = new GridLayout(3, false);
		gl_composite_Enunciado1.verticalSpacing = 2;
		gl_composite_Enunciado1.marginWidth = 2;
		gl_composite_Enunciado1.horizontalSpacing = 2;
		gl_composite_Enunciado1.marginHeight = 2;
		composite_Enunciado1.setLayout(gl_composite_Enunciado1);
		
		labelDuracion = new Label(composite_Enunciado1, SWT.NONE);
		labelDuracion.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		labelDuracion.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblDuracion_Text"));
		
		textDuracion = new Text(composite_Enunciado1, SWT.BORDER);
		GridData gd_textDuracion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textDuracion.minimumWidth = 50;
		gd_textDuracion.widthHint = 50;
		textDuracion.setLayoutData(gd_textDuracion);
		textDuracion.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_TextDuracion_ToolTip"));

		// The duration text is registered with both the tree and the clase combo, since duration
		// rows are keyed by node id and clase id, as the bbdd calls below show.
		TextoDemorado.add(textDuracion, true, 5, null, null, false, treeConIdIndice, comboConIdClase);
		
		buttonAhora = new Button(composite_Enunciado1, SWT.NONE);
		buttonAhora.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 1, 1));
		buttonAhora.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_btnEnunciadoAhora_Text"));
		buttonAhora.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_btnEnunciadoAhora_ToolTip"));
		buttonAhora.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Ahora refuses with an error when consultarUHvacio is true for the working
				// materia-clase or when there are no parciales. Otherwise it sets the selected
				// node's duration to the value of calculaDuracionNodoFinAhora; a negative value
				// only shows a notice and changes nothing.
				if (PCuaderno.MiPCuaderno.bbdd.consultarUHvacio(MateriaClase.getIdMateriaClaseDeTrabajo())) {
					PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ButtonAhora_Error_NoSchedule"));
				}
				else 
					if (Parcial.numeroParciales() <= 0) {
						PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ButtonAhora_Error_NoPartial"));
					}
					else {
						Integer tiempo = treeConIdIndice.calculaDuracionNodoFinAhora(treeConIdIndice.selecionado());
						if (tiempo >= 0) {
							String duracion = tiempo.toString();
							// Updates the node's duration row for this clase when the query
							// returns one, otherwise inserts it. It then mirrors the value on the
							// tree item and refreshes the node fields and the required total.
							if (PCuaderno.MiPCuaderno.bbdd.consultarProgramacionDuracionNodo(treeConIdIndice.getIdSeleccionado(), MateriaClase.getIdClaseDeTrabajo()).size() > 0)
								PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoDuracion(MateriaClase.getIdClaseDeTrabajo(), treeConIdIndice.getIdSeleccionado(), duracion);
							else
								PCuaderno.MiPCuaderno.bbdd.insertarProgramacionDuracionNodo(treeConIdIndice.getIdSeleccionado(), MateriaClase.getIdClaseDeTrabajo(), tiempo);
					    	treeConIdIndice.actualizaDuracion(treeConIdIndice.selecionado(), tiempo);
							actualizarDatosNodo();
					    	actualizarRequeridoTotal();
						}
						else {
							String m = PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnAhora_Aviso_Imposible");
							PCuaderno.MiPCuaderno.aviso(m);
						}
					}
			}
		});

		
		composite_Enunciado2 = new Composite(grpNodo, SWT.NONE);
		composite_Enunciado2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		GridLayout gl_composite_Enunciado2 = new GridLayout(2, false);
		gl_composite_Enunciado2.horizontalSpacing = 2;
		gl_composite_Enunciado2.marginHeight = 2;
		gl_composite_Enunciado2.marginWidth = 2;
		gl_composite_Enunciado2.verticalSpacing = 2;
		composite_Enunciado2.setLayout(gl_composite_Enunciado2);
		
		Label lblTerminaEtiqueta = new Label(composite_Enunciado2, SWT.NONE);
		lblTerminaEtiqueta.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		lblTerminaEtiqueta.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblTerminaEtiqueta_Text"));
		
		lblTermina = new Label(composite_Enunciado2, SWT.NONE);
		GridData gd_lblTermina = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lblTermina.minimumHeight = 150;
		gd_lblTermina.widthHint = 150;
		lblTermina.setLayoutData(gd_lblTermina);
		lblTermina.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblTermina_ToolTip"));
		
		listEvaluables = new List(grpDistTemporal, SWT.BORDER | SWT.V_SCROLL);
		listEvaluables.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ListEvaluables_ToolTip"));
		GridData gd_listEvaluables = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		gd_listEvaluables.widthHint = 150;
		listEvaluables.setLayoutData(gd_listEvaluables);
		
		listConIdEvaluables = new ListConId(listEvaluables);
		
		grpPorImpartir = new Group(grpDistTemporal, SWT.NONE);
		GridData gd_grpPorImpartir = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 2);
		gd_grpPorImpartir.minimumWidth = 100;
		gd_grpPorImpartir.widthHint = 100;
		grpPorImpartir.setLayoutData(gd_grpPorImpartir);
		GridLayout gl_grpPorImpartir = new GridLayout(2, false);
		gl_grpPorImpartir.verticalSpacing = 2;
		gl_grpPorImpartir.marginWidth = 2;
		gl_grpPorImpartir.marginHeight = 2;
		gl_grpPorImpartir.horizontalSpacing = 2;
		grpPorImpartir.setLayout(gl_grpPorImpartir);
		grpPorImpartir.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_GrpPorImpartir_Text"));
		
		Label lblDisponibleEtiqueta = new Label(grpPorImpartir, SWT.NONE);
		lblDisponibleEtiqueta.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblDisponibleEtiqueta_Text"));
		
		lblDisponible = new Label(grpPorImpartir, SWT.NONE);
		lblDisponible.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblDisponible_ToolTip"));
		GridData gd_lblDisponible = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lblDisponible.widthHint = 60;
		gd_lblDisponible.minimumWidth = 60;
		lblDisponible.setLayoutData(gd_lblDisponible);
		lblDisponible.setText("99999/99999");
		
		Label lblRequeridoEtiqueta = new Label(grpPorImpartir, SWT.NONE);
		lblRequeridoEtiqueta.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblRequeridoEtiqueta_Text"));
		
		lblRequerido = new Label(grpPorImpartir, SWT.NONE);
		lblRequerido.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblRequerido_ToolTip"));
		GridData gd_lblRequerido = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lblRequerido.widthHint = 60;
		gd_lblRequerido.minimumWidth = 60;
		lblRequerido.setLayoutData(gd_lblRequerido);
		lblRequerido.setText("99999/99999");
		
		buttonReajustar = new Button(grpDistTemporal, SWT.NONE);
		buttonReajustar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_btnReajustar_Text"));
		
		buttonReajustar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_btnReajustar_ToolTip"));
		
		buttonReajustar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Reajustar has the same schedule and parciales checks as Ahora. It also needs
				// disponibleTotal to exceed calculaHastaFinNodo of the selected node: with 600
				// available and 600 reached at that node's end, it is rejected. After confirmation
				// it runs reajustarProgramacionParaNodoEnMateria for that node, then refreshes
				// totals and node fields.
				if (PCuaderno.MiPCuaderno.bbdd.consultarUHvacio(MateriaClase.getIdMateriaClaseDeTrabajo()))
					PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ButtonReajustar_Error_NoSchedule"));
				else if (Parcial.numeroParciales() <= 0) {
					PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ButtonReajustar_Error_NoPartial"));
				}
				else if (disponibleTotal <= (treeConIdIndice.calculaHastaFinNodo(treeConIdIndice.selecionado()))) {
					PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_ButtonReajustar_Error_NoAvailable"));
				}
				else {
					String m = PCuaderno.MiPCuaderno.mensajes.getString("Programacion_BtnReajustar_Preg_Seguro");
					int buttonID = PCuaderno.MiPCuaderno.pregunta(m);
					if (buttonID == SWT.OK) {
						treeConIdIndice.reajustarProgramacionParaNodoEnMateria(treeConIdIndice.getNodo(treeConIdIndice.getIdSeleccionado()), MateriaClase.getIdMateriaDeTrabajo(), MateriaClase.getIdClaseDeTrabajo());
				   		actualizarTiempos();
				   		actualizarDatosNodo();
				   	}
				}
			}
		});
		
		// An empty label fills one cell of the six-column grid so the evaluables label that
		// follows lands one cell further on.
		new Label(grpDistTemporal, SWT.NONE);
		
		labelEvaluables = new Label(grpDistTemporal, SWT.NONE);
		labelEvaluables.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, false, false, 1, 1));
		labelEvaluables.setText(PCuaderno.MiPCuaderno.mensajes.getString("Programacion_LblEvaluables_Text"));
	}	
	
	/**
	 * Each move button is enabled only where its move exists: Adelantar needs a previous sibling,
	 * Retrasar a next one, Bajar either of them, Subir a parent, and creating a sibling or
	 * deleting needs a selection. Creating a child needs only a selected materia, since its
	 * listener handles an empty tree.
	 */
	public void actualizarDatosNodo() {
		TreeItem seleccionado = treeConIdIndice.selecionado();
		TreeItem nodoHermanoAnterior = treeConIdIndice.getHermanoAnterior(seleccionado);
	    TreeItem nodoHermanoPosterior = treeConIdIndice.getHermanoPosterior(seleccionado);
	    TreeItem nodoPadre = treeConIdIndice.getPadre(seleccionado);
	    btnAdelantarNodo.setEnabled(nodoHermanoAnterior!=null);
	    btnRetrasarNodo.setEnabled(nodoHermanoPosterior!=null);
	    btnBajarNodo.setEnabled(nodoHermanoPosterior!=null||nodoHermanoAnterior!=null);    //Si hay hermano posterior o anterior
	    btnSubirNodo.setEnabled(nodoPadre!=null); 								          //Si hay nodo padre
	    btnCrearHermano.setEnabled(seleccionado!=null);                                   //Si hay nodo seleccionado
	    btnBorrarNodo.setEnabled(seleccionado!=null);									  // Si hay un nodo seleccionado
	    btnCrearNodoHijo.setEnabled(comboConIdMateria.idSeleccionado() != null);          // Si hay una materia seleccionada
		// Node fields are filled only when both a node and a clase are selected, because durations
		// are stored per clase. The summary comes from column 5 of the first row of
		// consultarProgramacionNodo, and a missing duration shows as 0.
		if (seleccionado != null && comboConIdClase.idSeleccionado() != null) {
			Vector<Vector<String>> infoNodo =  PCuaderno.MiPCuaderno.bbdd.consultarProgramacionNodo(treeConIdIndice.getIdSeleccionado());
			TextoDemorado.modificaSinActualizar(textSumario,infoNodo.get(0).get(5));
			Integer duracion = treeConIdIndice.getDuracion(seleccionado);
			if (duracion == null) {
				// Duracion = 0
				duracion = 0;
			}
			TextoDemorado.modificaSinActualizar(textDuracion, duracion.toString());
			// Deshabilita Duracion y Ahora si el nodo tiene hijos
			if (treeConIdIndice.seleccionadoTieneHijos()) {	
	   				textDuracion.setEnabled(false);
	   				buttonAhora.setEnabled(false);
	  		}
	   		else if (treeConIdIndice.calculaDuracionNodoFinAhora(seleccionado) >= 0) buttonAhora.setEnabled(true);
	   			 else  buttonAhora.setEnabled(false);
		}
		else {
			textSumario.setEnabled(false);
			textSumario.setText("");
			textDuracion.setEnabled(false);
			textDuracion.setText("");
			buttonAhora.setEnabled(false);
		}
		btnImportar.setEnabled(comboConIdClase.idSeleccionado() != null);
		// The end date and evaluables are refreshed on every call, also when nothing is selected.
		actualizarTerminaNodo();
		listConIdEvaluables.rellenarEvaluablesParaNodo(treeConIdIndice.getId(seleccionado));
	}
	
	public void actualizarTerminaNodo() {
		TreeItem seleccionado = treeConIdIndice.selecionado();
		if (seleccionado != null) {
			// Takes the value up to the end of the node and subtracts one when it is positive, so
			// 90 is looked up as 89 and 0 stays 0. The resulting date is formatted with day and
			// hour, and a null date clears the label.
			Integer minutos = treeConIdIndice.calculaHastaFinNodo(seleccionado);
			if (minutos > 0)   //No restes cuando no hay programación
					minutos--;
				String fecha = Fecha.formaFechaDiaHora(MateriaClase.fechaDuracionMateriaClase(minutos));
			    if (fecha==null) fecha="";
			    lblTermina.setText(fecha);
	   	}
		else lblTermina.setText("");
	}
	
	/**
	 * requQueda is the required total minus what is already used, namely disponibleTotal minus
	 * dispQueda. With 600 available, 200 left and 500 required, 400 are used and the label reads
	 * 100/500; with 300 required the result is -100 and the label shows 0/300. The colour compares
	 * only the two totals: dark yellow when available is larger, dark green when equal, dark red
	 * when short.
	 */
	public void actualizarRequeridoTotal() {
	   	requeridoTotal = treeConIdIndice.getDuracionTotal();
    	Integer requQueda = requeridoTotal - (disponibleTotal - dispQueda);
   		lblRequerido.setText((requQueda > 0 ? requQueda : "0") + "/" + requeridoTotal);
	   	Color color = Display.getCurrent().getSystemColor((disponibleTotal > requeridoTotal ? SWT.COLOR_DARK_YELLOW : (disponibleTotal.equals(requeridoTotal) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_DARK_RED)));
		lblRequerido.setForeground(color);	
	}
		
	/**
	 * Recomputes both available figures, the second for the current Calendar time, and shows them
	 * as left over total, e.g. 200/600. It redraws the required label with the stored
	 * requeridoTotal, which is only as fresh as the last actualizarRequeridoTotal call.
	 */
	public void actualizarDisponibleTotal() {
    disponibleTotal = MateriaClase.disponibleMateriaClase(null);
    dispQueda = MateriaClase.disponibleMateriaClase(Calendar.getInstance());
    lblDisponible.setText(dispQueda+"/"+disponibleTotal);
    Integer requQueda = requeridoTotal - (disponibleTotal - dispQueda);
    lblRequerido.setText((requQueda > 0 ? requQueda : "0") + "/" + requeridoTotal);
    Color color = Display.getCurrent().getSystemColor((disponibleTotal > requeridoTotal ? SWT.COLOR_DARK_YELLOW : (disponibleTotal.equals(requeridoTotal) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_DARK_RED)));
    lblRequerido.setForeground(color);
	}
	
	
	/**
	 * Available first, because actualizarRequeridoTotal subtracts disponibleTotal minus dispQueda;
	 * swapping the calls would give the required label the previous figures.
	 */
	public void actualizarTiempos() {
		actualizarDisponibleTotal();
		actualizarRequeridoTotal();
	}
	
	/**
	 * Only the materia selection drives the fill, so callers must select the materia first, as
	 * actualizar does.
	 */
	public void actualizarClases() {
		comboConIdClase.rellenarClases(comboConIdMateria.idSeleccionado(), null, null);
	}
}
