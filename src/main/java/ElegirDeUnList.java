import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal dialog that shows elementos in a single list and returns the id of the chosen row, or null
 * when cancelled.
 */
public class ElegirDeUnList extends Dialog {

	protected Shell shellElegir;

	String texto = null; // Lo que suele leerse a la izquierda del campo
	String titulo = null; // El título de la ventana
	List listLista = null; // Objeto List que muestra la lista de campos, con
							// selección simple
	ListConId listConIdLista = null; // El objeto que permite para cada línea
										// tener un id aparte.
	boolean clave = false; // Si es true el campo es de clave primaria (no debe
							// ser editable dentro de esta ventana. Sí,
							// lógicamente, desde la searchbox, cuando está
							// seleccionado el registro. Pues lo modificaría).
	private String resultado = null; // Si hacen clic en Aceptar, aquí se
										// devolverá el resultado buscado.
	private Button btnAceptar;
	private Button btnCancelar;
	/**
	 * Each row needs at least two entries: index 0 is the id returned, index 1 the text shown. The
	 * vector is stored as passed and read only when open fills the list, so it must not be null by
	 * then.
	 */
	private Vector<Vector<String>> elementos; // El array de dos dimensiones
												// (pares elemento1, elemento2)
												// cuyo primer elemento es su id
												// a devolver.

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param titulo
	 * @param texto
	 * @param elementos
	 *            la lista de arrays de pares elemento1,elemento2, siendo
	 *            elemento1 el id a devolver
	 */
	public ElegirDeUnList(Shell parent, String titulo, String texto,
			Vector<Vector<String>> elementos) {
		super(parent, SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL);
		this.texto = texto; // Lo que se lee como etiqueta a la izquierda
		this.titulo = titulo;
		this.elementos = elementos;
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public String open() {
		// The contents must exist before the shell's bounds are read for centring.
		createContents();

		Display display = getParent().getDisplay();
		Monitor primary = display.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shellElegir.getBounds();
		// Centres the shell on the primary monitor using the size set in createContents: a monitor
		// 1920 wide and the 450-wide shell give x = (1920 - 450) / 2 = 735.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shellElegir.setLocation(x, y);

		shellElegir.open();
		shellElegir.layout();

		// Tengo el dialog ya completamente implementado en cuanto a su
		// apariencia: relleno ahora el objeto listLista:

		rellenaLista();

		while (!shellElegir.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		return resultado;
	}

	private void rellenaLista() {
		for (int i = 0; i < elementos.size(); i++)
			listConIdLista.addElemento(elementos.get(i).get(0), elementos.get(i)
					.get(1));
		// On an empty list select(0) is out of range and ignored, so nothing is selected.
		listLista.select(0); // Seleccionar por defecto el primero
		listLista.setFocus();
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Built with its own style rather than getStyle(), adding SWT.RESIZE; the list grows with
		// the shell because it and its composite fill and take the extra space.
		shellElegir = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shellElegir.setSize(450, 300);
		shellElegir.setLayout(new GridLayout(1, false));
		shellElegir.setText(PCuaderno.MiPCuaderno.titulo + " - " + titulo);

		Composite cmpCampo = new Composite(shellElegir, SWT.NONE); // El
																	// composite
																	// que
																	// contiene
																	// la
																	// etiqueta
																	// y la
																	// lista.
		cmpCampo.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true, 1, 1));
		cmpCampo.setLayout(new GridLayout(2, false));

		Label lblCampo = new Label(cmpCampo, SWT.NONE); // La etiqueta (label)
														// con el nombre del
														// campo a la izquierda
		lblCampo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		// ": " is appended here, so texto is passed without it.
		lblCampo.setText(texto + ": ");

		listLista = new List(cmpCampo, SWT.BORDER | SWT.V_SCROLL);
		listConIdLista = new ListConId(listLista);
		listLista
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite cmpBotones = new Composite(shellElegir, SWT.NONE); // El
																		// contenedor
																		// de
																		// los
																		// botones
		cmpBotones.setLayout(new GridLayout(2, false));
		cmpBotones.setLayoutData(new GridData(GridData.FILL, SWT.CENTER,
				true, false, 1, 1));

		btnCancelar = new Button(cmpBotones, SWT.NONE); // El botón catacterístico
															// de cancelar.
		btnCancelar.addSelectionListener(new SelectionAdapter() {
			// Cuando hacen clic en Cancelar, resultado se queda a null y
			// salgo
			@Override
			public void widgetSelected(SelectionEvent e) {
				listLista.setEnabled(false);
				btnCancelar.setEnabled(false);
				btnAceptar.setEnabled(false);
				// resultado is still null here, so open returns null.
				shellElegir.dispose();
			}
		});
		btnCancelar
				.setText(PCuaderno.MiPCuaderno.mensajes.getString("Cancel"));

		btnAceptar = new Button(cmpBotones, SWT.NONE); // El botón Aceptar,
															// ¡evidentemente!
		btnAceptar.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false,
				1, 1));
		btnAceptar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Ok"));
		btnAceptar.addSelectionListener(new SelectionAdapter() {
			// Hago clic sobre Aceptar. Guardo en resultado el id de la línea
			// seleccionada.
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The id is read before dispose, because once the shell is disposed its widgets
				// can no longer be queried.
				resultado = listConIdLista.idSeleccionado();
				listLista.setEnabled(false); // Deshabilito todo antes de
												// cerrar
				btnCancelar.setEnabled(false);
				btnAceptar.setEnabled(false);
				shellElegir.dispose();
			}
		});
	}
}
