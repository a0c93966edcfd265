/*
 * Starts the notebook application and holds its shared state. main builds one PCuaderno, stores it
 * in the static MiPCuaderno, sets up the database object and asks for a key. If the connection
 * works, it creates the schema when the database is empty, loads initial values and builds eight
 * tabbed panels. Other classes reach the shell, the database and the message bundle through
 * MiPCuaderno. The dialog helpers all use shellPrincipal as parent, and an idle timer in the event
 * loop closes the database connection.
 */
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

// Application PCuaderno

public class PCuaderno {
	final String espanol = "es";
	final Locale ingles = new Locale("en", "UK");
	final String arch_mensajes = "messages";
	
	/**
	 * Field initializers run top to bottom, so this bundle has to be declared before descripcion,
	 * usando and the tab titles that read from it; the bundle is looked up for either the default
	 * locale or the en/UK one.
	 */
	public ResourceBundle mensajes = ResourceBundle
			.getBundle(arch_mensajes,((Locale.getDefault().getLanguage()==espanol)?Locale.getDefault():ingles));
	
	public static PCuaderno MiPCuaderno = null;
	private static Runnable runnableCloseBBDD;
	/**
	 * Delay in milliseconds given to timerExec before runnableCloseBBDD closes the connection.
	 */
	private static final int timeToCloseBBDD = 10000;
	
	public Display display = null;
	public Shell shellPrincipal = null;
	public BBDD bbdd = null;
	public BBDD bbdd_temporal = null;
	
	public String titulo = "PCuaderno";
	public String descripcion = mensajes.getString("Description");
	public String usando = mensajes.getString("Using");
	public String version = "0.4";

	private TabFolder tabFolderClasificador = null;

	private TabItem tabItemClase;
	public final String tituloClase = mensajes.getString("Class");
	private TabItem tabItemHorario;
	public final String tituloHorario = mensajes.getString("ClassSchedule");
	private TabItem tabItemCalendario;
	public final String tituloCalendario = mensajes.getString("Calendar");
	private TabItem tabItemEventos;
	public final String tituloEventos = mensajes.getString("Events");
	private TabItem tabItemEvaluables;
	public final String tituloEvaluables = mensajes.getString("Assessable");
	private TabItem tabItemProgramacion;
	public final String tituloProgramacion = mensajes.getString("Programming");
	private TabItem tabItemMantenimiento;
	public final String tituloMantenimiento = mensajes.getString("Maintenance");
	private TabItem tabItemMatricula;
	public final String tituloMatricula = mensajes.getString("Enrollment");
	
	public GrupoClase grupoClase = null;
	public Horario horario = null;
	public Calendario calendario = null;
	public Evento evento = null;
	public Evaluable evaluable = null;
	public Programacion programacion = null;
	public Mantenimiento mantenimiento = null;
	public Matricula matricula = null;
	
	/**
	 * Nesting counter shared by both notificar overloads: the two-argument form moves it, and the
	 * one-argument form prints only while it is 0.
	 */
	private Integer nivelNotificable = 0;
	public static final boolean noti = false;

	/**
	 * SWT resets a runnable that timerExec has already queued, so each call pushes the connection
	 * close another 10 seconds away.
	 */
	public void resetTimerCloseBBDD() {
		MiPCuaderno.display.timerExec(timeToCloseBBDD, runnableCloseBBDD);		
	}
	
	public void notificar(String texto, boolean visible) {
		// Index 2 of the stack is the caller of notificar, since index 0 is getStackTrace and
		// index 1 is notificar itself.
		String clase = Thread.currentThread().getStackTrace()[2].getClassName();
		String metodo = Thread.currentThread().getStackTrace()[2].getMethodName();
		String tabulador = (metodo.equals("widgetSelected"))?"--":"  ";
		String sangria = "";
		// Adds one tab unit per frame beyond three: with a stack of 6 frames, i takes 6, 5 and 4,
		// giving three units, which is six characters of '--' when the caller is widgetSelected.
		for (int i = Thread.currentThread().getStackTrace().length; i > 3; i--) {
			sangria += tabulador;
		}
		// visible true lowers the counter and false raises it, so a false call on entry paired
		// with a true call on exit returns it to its previous value; the number printed is the
		// value after the change.
		if (visible) {
			nivelNotificable--;			
		} else {
			nivelNotificable++;			
		}
		System.out.println(sangria+nivelNotificable+": "+clase+"."+metodo+": "+texto);
	}

	public void notificar(String texto) {
		// Reads the counter of the shared instance, not of this; while any notificar(texto,false)
		// call is unmatched by a true one, nothing prints.
		if (MiPCuaderno.nivelNotificable.equals(0)) {
			String clase = Thread.currentThread().getStackTrace()[2].getClassName();
			String metodo = Thread.currentThread().getStackTrace()[2].getMethodName();
			String tabulador = (metodo.equals("widgetSelected"))?"--":"  ";
			String sangria = "";
			for (int i = Thread.currentThread().getStackTrace().length; i > 3; i--) {
				sangria += tabulador;
			}
			System.out.println(sangria+clase+"."+metodo+": "+texto);
			return;
		}
	}

	public void informacion(String m) {
		MessageBox messageBox = new MessageBox(MiPCuaderno.shellPrincipal,SWT.ICON_INFORMATION|SWT.OK);
		messageBox.setText(this.titulo+" - "+mensajes.getString("Information"));
		messageBox.setMessage(m);
		messageBox.open();
	}
	/**
	 * Returns what MessageBox.open gives, SWT.OK or SWT.CANCEL, so callers compare the result
	 * against those constants.
	 */
	public int pregunta(String m) {
		MessageBox messageBox = new MessageBox(MiPCuaderno.shellPrincipal,SWT.ICON_QUESTION|SWT.OK|SWT.CANCEL);
		messageBox.setText(this.titulo+" - "+mensajes.getString("Question"));
		messageBox.setMessage(m);
		return messageBox.open();
	}
	public void error(String m) {
		MessageBox messageBox = new MessageBox(MiPCuaderno.shellPrincipal,SWT.ICON_ERROR|SWT.OK);
		messageBox.setText(this.titulo+" - "+mensajes.getString("Error"));
		messageBox.setMessage(m);
		messageBox.open();
	}
	/**
	 * Like pregunta but with a warning icon; the result is SWT.OK or SWT.CANCEL.
	 */
	public int aviso(String m) {
		MessageBox messageBox = new MessageBox(MiPCuaderno.shellPrincipal,SWT.ICON_WARNING|SWT.OK|SWT.CANCEL);
		messageBox.setText(this.titulo+" - "+mensajes.getString("Warning"));
		messageBox.setMessage(m);
		return messageBox.open();
	}

	/**
	 * main passes clave as true when it asks for the encryption key.
	 */
	public String entrada(String campo, String texto, boolean clave) {
		Entrada entrada = new Entrada(MiPCuaderno.shellPrincipal,campo,texto,clave);
		return entrada.open();
	}
		
	/**
	 * Returns null for null input; otherwise it hashes the string's bytes in the platform default
	 * charset and renders the digest as 32 lowercase hex characters, so the same key always gives
	 * the same text for conexionFijaCadena.
	 */
	public String md5(String cadena) {
		String md5Cadena = null;
		if (cadena != null) {
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			md.reset();
			byte[] md5Digest = md.digest(cadena.getBytes());
			// Signum 1 keeps the 128-bit digest positive even when its first byte has the high bit
			// set.
			BigInteger md5Numero = new BigInteger(1, md5Digest);
//El número de dígitos es variable. Hay que completar con ceros por la izquierda para que siempre
//se generen 32 dígitos (dos por byte) cuando los primeros bytes son 0.
			md5Cadena = String.format("%032x", md5Numero);
		}
		return md5Cadena;
	}

	/**
	 * This method initializes grupo de fichas de clasificación de los diferentes conceptos gestionados
	 * 
	 */
	private void createTabFolderPrincipal() {
		GridData gridDataClasificador = new GridData();
		gridDataClasificador.horizontalAlignment = GridData.FILL;
		gridDataClasificador.grabExcessHorizontalSpace = true;
		gridDataClasificador.grabExcessVerticalSpace = true;
		gridDataClasificador.verticalAlignment = GridData.FILL;
		// The folder has to exist before the createX calls below, because each panel is
		// constructed with it as parent.
		tabFolderClasificador = new TabFolder(shellPrincipal, SWT.BORDER);
		tabFolderClasificador.setLayoutData(gridDataClasificador);
		
		// Tabs appear in the order their items are created here.
		tabItemClase = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemClase.setText(tituloClase);
		createClase();
		tabItemClase.setControl(grupoClase);
		tabItemHorario = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemHorario.setText(tituloHorario);
		createHorario();
		tabItemHorario.setControl(horario);
		tabItemCalendario = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemCalendario.setText(tituloCalendario);
		createCalendario();
		tabItemCalendario.setControl(calendario);
		tabItemEventos = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemEventos.setText(tituloEventos);
		createEvento();
		tabItemEventos.setControl(evento);
		tabItemEvaluables = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemEvaluables.setText(tituloEvaluables);
		createEvaluable();
		tabItemEvaluables.setControl(evaluable);
		tabItemProgramacion = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemProgramacion.setText(tituloProgramacion);
		createProgramacion();
		tabItemProgramacion.setControl(programacion);
		tabItemMantenimiento = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemMantenimiento.setText(tituloMantenimiento);
		createMantener();
		tabItemMantenimiento.setControl(mantenimiento);
		tabItemMatricula = new TabItem(tabFolderClasificador, SWT.NONE);
		tabItemMatricula.setText(tituloMatricula);
		createMatricula();
		tabItemMatricula.setControl(matricula);

		// Matches the chosen tab by its text against the title fields and calls actualizar on that
		// panel; a tab whose text matches no title does nothing, and if two titles were equal the
		// first branch would win.
		tabFolderClasificador.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (((TabItem) e.item).getText().equals(tituloClase)) {
					grupoClase.actualizar();
				} else if (((TabItem) e.item).getText().equals(tituloHorario)) {
					horario.actualizar();
				} else if (((TabItem) e.item).getText().equals(tituloCalendario)) {
					calendario.actualizar();
				} else if (((TabItem) e.item).getText().equals(tituloEventos)) {
					evento.actualizar();
				} else if (((TabItem) e.item).getText().equals(tituloEvaluables)) {
					evaluable.actualizar();
				} else if (((TabItem) e.item).getText().equals(tituloProgramacion)) {
					programacion.actualizar();
				} else if (((TabItem) e.item).getText().equals(tituloMantenimiento)) {
					mantenimiento.actualizar();
				} else if (((TabItem) e.item).getText().equals(tituloMatricula)) {
					matricula.actualizar();
				}
			}
		});
	}

	public void createClase() {
		grupoClase = new GrupoClase(tabFolderClasificador, SWT.NONE);
	}

	public void createHorario() {
		horario = new Horario(tabFolderClasificador, SWT.NONE);
	}

	public void createCalendario() {
		calendario = new Calendario(tabFolderClasificador, SWT.NONE);
	}

	public void createEvento() {
		evento = new Evento(tabFolderClasificador, SWT.NONE);
	}

	public void createEvaluable() {
		evaluable = new Evaluable(tabFolderClasificador, SWT.NONE);
	}

	public void createProgramacion() {
		programacion = new Programacion(tabFolderClasificador, SWT.NONE);
	}
	
	public void createMantener() {
		mantenimiento = new Mantenimiento(tabFolderClasificador, SWT.NONE);
	}
	
	public void createMatricula() {
		matricula = new Matricula(tabFolderClasificador, SWT.NONE);
	}
	
	/**
	 * main calls this after the driver check and, on an empty database, after bbddCrear. It
	 * updates the configuration, then initializes Fecha, MateriaClase and Parcial;
	 * Parcial.inicializar leaves the term list empty until defParciales is called.
	 */
	public void iniciar() {
		MiPCuaderno.bbdd.configuracionActualizar();
		// Cargar valores iniciales
		Fecha.inicializar();
			MateriaClase.inicializar();
		Parcial.inicializar();
	}

	public static void main(String[] args) {

		System.out.println("Starting application...");
		
		System.out.println("Making class PCuaderno...");
		PCuaderno thisClass = new PCuaderno();
		// Set before anything else, since the dialog helpers and other classes reach the shell and
		// database through this static.
		MiPCuaderno = thisClass;
		
		MiPCuaderno.bbdd = new BBDD(MiPCuaderno.titulo+"_bbdd");
		thisClass.display = Display.getDefault();
		// The shell is built before the key prompt because entrada and informacion use it as
		// parent.
		thisClass.createSShellPricipal();
		boolean vacio;
		// A missing script file marks an empty database. If a folder named pCuaderno_bbdd exists,
		// it is renamed to dirBBDD and the check is repeated, so a successful rename can turn
		// vacio false.
		vacio = !new File(MiPCuaderno.bbdd.archivoSCRIPT).exists();
		if (vacio) {
			File viejo = new File("pCuaderno_bbdd");
			if (viejo.exists()) {
				System.out.print("Update folder database name ... ");
				File nuevo = new File(MiPCuaderno.bbdd.dirBBDD);
				if (viejo.renameTo(nuevo)) {
					System.out.println("Updated");
					vacio = !new File(MiPCuaderno.bbdd.archivoSCRIPT).exists();
				} else {
					System.out.println("Error - Can't rename folder");
				}															
			}
		}
		System.out.println("Asking encryption key...");
		String m;
		if (vacio) {
			m = thisClass.mensajes.getString("EmptyInit");
		} else {
			m = thisClass.mensajes.getString("Init1")+" '"+MiPCuaderno.titulo+"_bbdd' "+thisClass.mensajes.getString("Init2");						
		}
		m += "\n\n"+thisClass.mensajes.getString("Licencia");
		// The typed key is not used directly: its MD5 text sets the connection string. A null
		// result from entrada gives null from md5, which skips straight to disposal.
		String acceso = MiPCuaderno.md5( MiPCuaderno.entrada(thisClass.mensajes.getString("EncriptionKey"), m, true) );
		if (acceso != null && !acceso.equals("")) {
//Configuración de las funciones de acceso a la base de datos.
			MiPCuaderno.bbdd.conexionFijaCadena(acceso);
			if (MiPCuaderno.bbdd.conexionDriverComprobar()) {
				acceso = null;
				// Runnable para temporizar el cierre de la conexión a la base de datos
				runnableCloseBBDD = new Runnable() {
					@Override
					public void run() {
						MiPCuaderno.bbdd.conexionCerrar();
					}
				};
				System.out.println(thisClass.mensajes.getString("RemovingLock"));
				// Deletes the file at bbdd.archivoLCK before the first use of the database.
				BBDD.archivoBorra(MiPCuaderno.bbdd.archivoLCK);
				// Si es vacio, abre la aplicacion por primera vez.
				if (vacio) {
					// Only for an empty database, bbddCrear, bbddValoresIniciales and
					// configuracionValores run, in that order.
					MiPCuaderno.bbdd.bbddCrear();
					MiPCuaderno.bbdd.bbddValoresIniciales();
					MiPCuaderno.bbdd.configuracionValores();
				}
				thisClass.iniciar();
				thisClass.createTabFolderPrincipal();
				
				// Centrar la ventana en el monitor principal
				Monitor primary = thisClass.display.getPrimaryMonitor();
				Rectangle bounds = primary.getBounds();
				Rectangle rect = thisClass.shellPrincipal.getBounds();
				// Centers the shell on the primary monitor: a 1920x1080 monitor at (0,0) and the
				// 700x400 shell give x = (1920-700)/2 = 610 and y = (1080-400)/2 = 340.
				int x = bounds.x + (bounds.width - rect.width) / 2;
				int y = bounds.y + (bounds.height - rect.height) / 2;
				thisClass.shellPrincipal.setLocation(x, y);
				thisClass.shellPrincipal.open();
				while (!thisClass.shellPrincipal.isDisposed()) {
					if (!thisClass.display.readAndDispatch()) {
						// When no event is pending, the close timer is re-armed before sleeping.
						// Every later idle pass resets it, so the connection closes only after
						// about 10 seconds in which the loop stays asleep.
						thisClass.display.timerExec(timeToCloseBBDD, runnableCloseBBDD);
						thisClass.display.sleep();
						thisClass.display.readAndDispatch();
					}
				}
				// After the window closes, TextoDemorado.escribeSiHay runs before the connection
				// is closed.
				TextoDemorado.escribeSiHay();
				MiPCuaderno.bbdd.conexionCerrar();
			} else {
				// If the driver check fails, an information box reports it and the main window is
				// never opened.
				m = thisClass.mensajes.getString("NoConnectBBDD");
				MiPCuaderno.informacion(m);
			}
			acceso = null;
		}

		// Reached on every path that returns normally, including a null key, so the shell and
		// display are disposed in each of those cases.
		thisClass.shellPrincipal.dispose();
		thisClass.display.dispose();
	}

	/**
	 * This method initializes sShell, ventana de la aplicación
	 * 
	 */
	private void createSShellPricipal() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 2;
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		gridLayout.verticalSpacing = 2;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		shellPrincipal = new Shell(display);
		shellPrincipal.setText(titulo);
		shellPrincipal.setLayout(gridLayout);
		// main uses this 700x400 size when it centers the window.
		shellPrincipal.setSize(new Point(700, 400));
	}

	/**
	 * Uses the same title-to-tab mapping as the selection listener; an unknown title leaves the
	 * selection unchanged.
	 */
	public void seleccionarFicha(String titulo) {
		if (titulo.equals(tituloClase)) {
			tabFolderClasificador.setSelection(tabItemClase);
		} else if (titulo.equals(tituloHorario)) {
			tabFolderClasificador.setSelection(tabItemHorario);
		} else if (titulo.equals(tituloCalendario)) {
			tabFolderClasificador.setSelection(tabItemCalendario);
		} else if (titulo.equals(tituloEventos)) {
			tabFolderClasificador.setSelection(tabItemEventos);
		} else if (titulo.equals(tituloEvaluables)) {
			tabFolderClasificador.setSelection(tabItemEvaluables);
		} else if (titulo.equals(tituloProgramacion)) {
			tabFolderClasificador.setSelection(tabItemProgramacion);
		} else if (titulo.equals(tituloMantenimiento)) {
			tabFolderClasificador.setSelection(tabItemMantenimiento);
		} else if (titulo.equals(tituloMatricula)) {
			tabFolderClasificador.setSelection(tabItemMatricula);
		}
	}
}
