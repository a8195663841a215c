<html><body><h1>Poll</h1><form method="post"><input type="radio" name="a" value="1">Yes <input type="radio" name="a" value="2">No</form></body></html>
