-- Stand-in of the company's ofinasi2 database: the collectors' loans, and sclientemovil(usuario, sucursal)
-- giving them in the column order that DescargarCartera reads.
CREATE TABLE IF NOT EXISTS cartera (clienteid int, prestamoid int, clave text NOT NULL, nombre text NOT NULL,
  noprestamo text NOT NULL, capital float8, interes float8, moratorio float8, iva float8, gtocobranza float8,
  total float8, abono float8, deposito float8, foliomovil int, esquema text NOT NULL, usuarioid text,
  diasatraso int, fechavencimiento text NOT NULL, domicilio text NOT NULL, sucursal text NOT NULL);

CREATE OR REPLACE VIEW clientemovil AS SELECT clienteid, prestamoid, clave, nombre, noprestamo, capital, interes,
  moratorio, iva, gtocobranza, total, abono, deposito, foliomovil, esquema, usuarioid, sucursal,
  NULL c18, NULL c19, NULL c20, NULL c21, NULL c22, NULL c23, diasatraso, fechavencimiento, domicilio FROM cartera;

CREATE OR REPLACE FUNCTION sclientemovil(usuario text, sucursal text) RETURNS SETOF clientemovil AS
  'SELECT * FROM clientemovil c WHERE c.usuarioid = usuario AND c.sucursal = sclientemovil.sucursal' LANGUAGE sql;
